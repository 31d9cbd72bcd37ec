/*
 * Loads key/value settings from an XML asset made of property elements into one lazily created
 * instance, and answers lookups from that map. Call init before any lookup: until a load succeeds
 * the map is empty, so isConfigExist returns false and getConfig returns the caller's default.
 * Each load clears the map first, and a load that fails leaves it empty rather than half filled.
 */
package com.plugin.config;

import android.content.Context;
import android.util.Xml;

import com.plugin.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginConfig {
	private static final String CONFIG_ELEMENT_TAG = "property";
	private static final String CONFIG_PATH = "sininm_plugin_config.xml";
	private static final String CONFIG_PROPERTY_KEY_NAME = "name";
	
	/**
	 * Created on first use by getInstance and shared by every static entry point.
	 */
	private static PluginConfig s_instance = null;
	
	/**
	 * Each key comes from a property element's name attribute and each value from that element's
	 * text.
	 */
	private Map<String, String> m_config_map;
	
	/**
	 * Returns true only when the asset opened and the whole document parsed.
	 */
	public static boolean init(Context context) {
		return getInstance().loadConfig(context);
	}
	
	public static boolean isConfigExist(String key) {
		return getInstance().isPropertyExist(key);
	}
	
	public static String getConfig(String key, String defaultValue) {
		String s = getInstance().getProperty(key, defaultValue);
		LogUtil.d("CubinetPlatform:" + s);
		return s;
	}
	
	private static PluginConfig getInstance() {
		if (s_instance == null) {
			s_instance = new PluginConfig();
		}
		
		return s_instance;
	}
	
	private PluginConfig() {
		m_config_map = new HashMap<String, String>(); 
	}
	
	public boolean loadConfig(Context context) {
		if (context == null) {
			return false;
		}
		
		// Try-with-resources closes the stream after parsing; a missing asset raises IOException
		// and yields false.
		try (InputStream is = context.getAssets().open(CONFIG_PATH)) {
			return loadProperty(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private boolean loadProperty(InputStream is) {
		// Clearing first makes a reload replace the old settings instead of merging with them.
		m_config_map.clear();
		
		try {
			XmlPullParser parser = Xml.newPullParser();
	    	parser.setInput(is, "UTF-8");
	    	int eventType = parser.getEventType();
	    	while (eventType != XmlPullParser.END_DOCUMENT) {
	    		switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Every start tag in the tree is checked, so property elements nested in any
					// wrapper element are read as well.
					if (CONFIG_ELEMENT_TAG.equals(parser.getName())) {
						String key = parser.getAttributeValue(null, CONFIG_PROPERTY_KEY_NAME);
						// nextText leaves the parser on the matching end tag and returns "" for an
						// empty element; a child element inside a property makes it throw, which
						// fails the whole load.
						String value = parser.nextText();
						// A later property with the same name overwrites the earlier one.
						m_config_map.put(key, value);
					}
					break;
				case XmlPullParser.END_TAG:
					
					break;
				}
	    		
	    		eventType = parser.next();
	    	}
	    	return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		
		// Drops whatever was parsed before the error, so callers never see a partial config.
		m_config_map.clear();
		return false;
	}
	
	private String getProperty(String key, String defaultValue) {	
		// An empty element stores "", so for a property named x with no text, getConfig("x", "d")
		// returns "" and not "d".
		if (isPropertyExist(key)) {
			return m_config_map.get(key);
		}
		
		return defaultValue;
	}
	
	private boolean isPropertyExist(String key) {
		return m_config_map.containsKey(key);
	}
	
}
