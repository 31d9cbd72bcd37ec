/*
 * Robolectric tests of the start path. They cover GameHost's launcher start, the proxy activity's
 * hand-off to GamePlayerActivity, and the lines the plug-in logs under "SininmSDK" for lifecycle
 * events. The log is shared within a test, so the assertions either look for a message by its
 * content or clear the log first. The last test checks that the manifest registers the push
 * receiver and service and that both take input without effect.
 */
package com.game.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.plugin.config.PluginConfig;
import com.plugin.sininm.SininmJPushReceiver;
import com.plugin.sininm.SininmJPushService;
import com.plugin.sininm.SininmSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Returns the plug-in's log lines in the order they were logged.
     */
    private static List<String> sdkLogs() {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SininmSDK")) {
            found.add(item.msg);
        }
        return found;
    }

    @Test
    public void launcherStartsTheFullScreenPlayerWithThePlugInAndBilling() throws Exception {
        Activity player = GameHost.startFromLauncher(new Intent().putExtra("from", "push"));

        assertTrue(player instanceof GamePlayerActivity);
        assertEquals("push", player.getIntent().getStringExtra("from"));
        // The start has to leave at least one line under the "MultiDex" tag.
        assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());
        assertEquals("google", PluginConfig.getConfig("Platform", "none"));
        WindowManager.LayoutParams lp = player.getWindow().getAttributes();
        // The player window must lay out into the short-edge cutout and keep the screen on.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // getInstance must return a subclass from another package, so the test checks it by class
        // name.
        assertEquals("com.sdk.sininm.SininmActivity", SininmSDK.getInstance().getClass().getName());
        // With no cutout under Robolectric, the notch size logged at start is 0.
        assertTrue(sdkLogs().contains("mNotchSize:0"));
        // Billing set-up must have finished with response code 0 by the time start returns,
        // because GameHost idles the looper before returning.
        assertTrue(sdkLogs().contains("onBillingSetupFinished: 0,"));
    }

    @Test
    public void proxyForwardsItsExtrasWithoutAnimationAndFinishes() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("level", 3);
        // setup runs create through resume, so by the time get returns the proxy has already
        // started its target and called finish.
        Activity proxy = Robolectric.buildActivity(GamePlayerProxyActivity.class, launch).setup().get();

        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(GamePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("level", 0));
        // NO_ANIMATION stops the hand-off from showing a transition between the two activities.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void lifecycleCallbacksReachThePlugIn() throws Exception {
        ActivityController<GamePlayerActivity> controller = Robolectric.buildActivity(GamePlayerActivity.class).setup();
        // Clearing the log drops the start-up lines, so the sublist below holds only the calls
        // made in this test.
        ShadowLog.clear();

        // The expected list has no entry for saveInstanceState or newIntent, so neither may log
        // under the tag ahead of onActivityResult.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().resume()
                .newIntent(new Intent());
        Intent screen = new Intent("com.example.PICK");
        controller.get().startActivityForResult(screen, 5);
        // Delivers the result for the request made just above, which reaches onActivityResult with
        // request code 5.
        shadowOf(controller.get()).receiveResult(screen, Activity.RESULT_OK, null);

        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onActivityResult"),
                sdkLogs().subList(0, 6));
    }

    @Test
    public void pushReceiverAndServiceAreRegisteredAndInert() throws Exception {
        Activity player = GameHost.startFromLauncher(null);
        PackageManager pm = player.getPackageManager();

        assertNotNull(pm.getReceiverInfo(new ComponentName(player, SininmJPushReceiver.class), 0));
        assertNotNull(pm.getServiceInfo(new ComponentName(player, SininmJPushService.class), 0));
        // The receiver has to take a message broadcast without throwing, and the service has to
        // refuse binding by returning null.
        new SininmJPushReceiver().onReceive(player, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        assertNull(new SininmJPushService().onBind(new Intent()));
    }
}
