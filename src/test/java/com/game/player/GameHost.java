/*
 * Test harness that starts the app the way the launcher does and reads back what reached the game.
 * startFromLauncher must run first in each test. It gives the package a signature, builds the
 * launcher activity, builds the activity that one started, and then idles the main looper.
 * awaitGoogleClient polls a private field by reflection. messages splits the UnityPlayer log into
 * lists of messages per method.
 */
package com.game.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part under Robolectric, for the tests and the start example: the app started from its
 * launcher as Android starts it, and what reached the game through the UnityPlayer stand-in.
 */
public class GameHost {

    /**
     * Starts the launcher activity with the given extras, then the activity it started, from the
     * intent it started. Like an installer, it gives the package its signing certificate first.
     */
    public static Activity startFromLauncher(Intent extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Set before any activity is built, so code that reads the package's signatures during
        // start finds one.
        info.signatures = new Signature[] { new Signature("30820122300d06092a864886f70d01010105000382010f00") };
        // Follows the manifest's launcher entry instead of naming a class, so the test starts
        // whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            // Copies the caller's extras into the launch intent, so they reach the launcher
            // activity the way those of a real tap would.
            launch.putExtras(extras);
        }
        Activity proxy = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Removes the intent that the launcher activity started, which names the next activity to
        // build.
        Intent started = shadowOf(proxy).getNextStartedActivity();
        // Empties the application's queue of started activities, so later getNextStartedActivity
        // calls in tests see only starts made after this point.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity player = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        // Runs the tasks that start-up posted to the main looper before the caller inspects
        // anything.
        idle();
        return player;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the plug-in's background Google set-up has made its sign-in client. */
    public static void awaitGoogleClient() throws Exception {
        // The field is read by name from a class loaded by name, because its type is not a
        // compile-time dependency of this code.
        Field client = Class.forName("com.sdk.sininm.SininmActivity").getDeclaredField("mGoogleSignInClient");
        client.setAccessible(true);
        Object sdk = com.plugin.sininm.SininmSDK.getInstance();
        // Polls every 10 ms for at most 500 rounds, about five seconds. It then returns whether or
        // not the client appeared, and never throws on timeout.
        for (int i = 0; i < 500 && client.get(sdk) == null; i++) {
            Thread.sleep(10);
        }
    }

    /** The messages that reached the game's method, "object.method", in order. */
    public static List<String> messages(String objectMethod) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // A line "Bridge.OnPayCallback {"result":"1"}" yields {"result":"1"}. The space
            // required after the name keeps "X.OnPay" from matching "X.OnPayCallback".
            if (item.msg.startsWith(objectMethod + " ")) {
                found.add(item.msg.substring(objectMethod.length() + 1));
            }
        }
        return found;
    }
}
