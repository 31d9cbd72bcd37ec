/*
 * Tests PluginConfig.init against the shipped asset and against mocked ones. withAsset wraps the
 * application so that only getAssets changes, and opening the settings asset either gives the
 * given XML or throws FileNotFoundException. Together the tests pin these rules: init returns true
 * on success; a later entry with the same name wins; an empty element gives ""; only "property"
 * elements count; and malformed XML, a missing asset or a null context all return false.
 */
package com.plugin.config;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest {

    /** A context whose settings asset holds xml, or is missing for null. */
    private static Context withAsset(String xml) throws IOException {
        // Only the one asset name is stubbed, so the test shows which file init reads.
        final AssetManager assets = mock(AssetManager.class);
        if (xml == null) {
            when(assets.open("sininm_plugin_config.xml")).thenThrow(new FileNotFoundException());
        } else {
            when(assets.open("sininm_plugin_config.xml"))
                    .thenReturn(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        }
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void shippedAssetIsLoaded() {
        // The real asset shipped with the app must set Platform to "google".
        assertTrue(PluginConfig.init(RuntimeEnvironment.getApplication()));

        assertTrue(PluginConfig.isConfigExist("Platform"));
        assertEquals("google", PluginConfig.getConfig("Platform", "none"));
    }

    @Test
    public void valuesAreElementTextsWithTheDefaultOnlyForAnAbsentName() throws Exception {
        assertTrue(PluginConfig.init(withAsset("<config><property name=\"a\">1</property>"
                + "<property name=\"empty\"></property><property name=\"a\">2</property>"
                + "<other name=\"b\">3</other></config>")));

        // Two "a" entries exist, and the later value, 2, wins.
        assertEquals("2", PluginConfig.getConfig("a", "default"));
        // An empty element is kept as "" instead of falling back to the default.
        assertEquals("", PluginConfig.getConfig("empty", "default"));
        // "b" sits in an <other> element, so it does not count and the default comes back.
        assertEquals("default", PluginConfig.getConfig("b", "default"));
        // Platform came from the shipped asset in other runs, so a new init replaces the key set
        // instead of merging with it.
        assertFalse(PluginConfig.isConfigExist("Platform"));
    }

    @Test
    public void malformedXmlLeavesNoKeys() throws Exception {
        // The property element is closed by </config>, so the XML is not well formed and init must
        // return false.
        assertFalse(PluginConfig.init(withAsset("<config><property name=\"a\">1</config>")));

        assertFalse(PluginConfig.isConfigExist("a"));
        assertFalse(PluginConfig.isConfigExist("Platform"));
    }

    @Test
    public void missingAssetOrContextFails() throws Exception {
        assertFalse(PluginConfig.init(withAsset(null)));
        // A null context must return false instead of throwing.
        assertFalse(PluginConfig.init(null));
    }
}
