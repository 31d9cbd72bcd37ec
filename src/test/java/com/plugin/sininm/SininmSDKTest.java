/*
 * Tests the SininmSDK entry points that the game script calls, on a player started through
 * GameHost in each test. Results are read from logs. Game messages come through GameHost.messages,
 * plug-in lines from "SininmSDK", events from AppEventsLogger.TAG, and other lines from their own
 * tags. The tests cover the callback object, analytics events, role info parsed from JSON, and
 * calls that must return without effect.
 */
package com.plugin.sininm;

import static org.junit.Assert.*;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.game.player.GameHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SininmSDKTest {
    private Activity player;

    @Before
    public void start() throws Exception {
        player = GameHost.startFromLauncher(null);
    }

    private static List<String> logs(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found.add(item.msg);
        }
        return found;
    }

    @Test
    public void initGameObjectSendsCallbacksToThatObjectAndLogsTheKeyHash() {
        SininmSDK.initGameObject("Bridge");
        // The purchase must report result "1" to the object named just before, Bridge, once idle
        // has run the main looper.
        SininmSDK.doPay("order-1", "not_on_sale", "1", "USD", "x", "x", "role-1", "OnPayCallback");
        GameHost.idle();

        assertEquals(List.of("{\"result\":\"1\"}"), GameHost.messages("Bridge.OnPayCallback"));
        // Only the prefix of the key-hash line is checked, read from the first line under the
        // "AAAA" tag.
        assertTrue(logs("AAAA").get(0).startsWith("KeyHash :  "));
        assertTrue(logs("SininmSDK").contains("FacebookInit"));
    }

    @Test
    public void eventsAreLoggedThroughAppEventsAndTrackEventDoesNothing() {
        // The parameter name and value are logged as "name=value", for example "purchase
        // gold=9.5".
        SininmSDK.sendEvent("purchase", "gold", 9.5);
        SystemTool.sendEvent("level_up", "", 0);
        SininmSDK.trackEvent("tutorial", "done");

        // An empty parameter name with value 0 logs only "level_up", and trackEvent must add no
        // line at all.
        assertEquals(List.of("purchase gold=9.5", "level_up"), logs(AppEventsLogger.TAG));
    }

    @Test
    public void roleInfoIsStoredFromFlatJson() {
        // USER_INFO_LEVEL is given as the number 7 and reads back as the string "7". The level
        // change time is given as empty.
        assertTrue(SininmSDK.updateUserInfo("{\"USER_INFO_ID\":\"42\",\"USER_INFO_LEVEL\":7,"
                + "\"USER_INFO_CREATE_ROLE_TIME_CHUO\":\"1700000000\",\"USER_INFO_LEVEL_CHANGE_TIME_CHUO\":\"\"}"));
        // After freshUserInfo, the empty level change time reads 1700000000, the create time given
        // above.
        SininmSDK.freshUserInfo();

        SininmSDK sdk = SininmSDK.getInstance();
        assertEquals("7", sdk.getUserInfo(SininmSDK.USER_INFO_LEVEL));
        assertEquals("1700000000", sdk.getUserInfo(SininmSDK.USER_INFO_LEVEL_CHANGE_TIME_CHUO));
        assertTrue(sdk.setUserInfo(SininmSDK.USER_INFO_LEVEL_CHANGE_TIME_CHUO, "1800000000"));
        assertEquals("1800000000", sdk.getUserInfo(SininmSDK.USER_INFO_LEVEL_CHANGE_TIME_CHUO));
        // A key that is not known returns null, while setUserInfo on a known key returns true and
        // the value reads back.
        assertNull(sdk.getUserInfo(""));
        // The role-info dump is read from the literal tag "null" and must include USER_INFO_ID:42.
        assertTrue(logs("null").get(0).contains("USER_INFO_ID:42"));
    }

    @Test
    public void malformedRoleInfoStoresNothing() {
        // The JSON has no closing brace, so nothing is stored, not even USER_INFO_NAME, which
        // comes before the break.
        assertFalse(SininmSDK.updateUserInfo("{\"USER_INFO_NAME\":\"Ann\""));

        assertNull(SininmSDK.getInstance().getUserInfo(SininmSDK.USER_INFO_NAME));
    }

    @Test
    public void genericCallsAndEmptyChannelBodiesLeaveTheGameRunning() {
        // For a key SininmGetAny does not know, it returns the caller's fallback.
        assertEquals("fallback", SininmSDK.SininmGetAny("anything", "fallback"));
        SininmSDK.SininmSetAny("unknown", "x");
        SininmSDK.gamecenter();
        // The player must still be running afterwards, so exitApp does not finish the activity
        // here.
        SininmSDK.exitApp();

        assertFalse(player.isFinishing());
    }
}
