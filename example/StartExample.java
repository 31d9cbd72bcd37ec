/*
 * Runs the whole start in one Robolectric test. GameHost launches the app the way its launcher
 * would. The test then makes the calls a game script makes at start-up and prints each result:
 * naming the callback object, filling in role info, a Google login and a purchase. The login only
 * starts a sign-in screen, so the test fetches that intent and answers it itself, which makes the
 * order login, fetch, receiveResult matter. At the end it reads the game's messages back from the
 * log kept under UnityPlayer.TAG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.game.player.GameHost;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.plugin.config.PluginConfig;
import com.plugin.sininm.SininmSDK;
import com.plugin.sininm.SystemTool;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android's part (the app started from its launcher, under Robolectric), then the game
 * script's part, a few plug-in calls. It prints each value returned and each message that reached
 * the game through the UnityPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // A null argument adds no extras to the launch intent.
        Activity player = GameHost.startFromLauncher(null);
        System.out.println("started: " + player.getClass().getName());

        SystemTool.init("GameRoot");
        SininmSDK.initGameObject("GameRoot");
        // The login below needs the sign-in client that the plug-in builds in the background, so
        // the test polls for that client first.
        GameHost.awaitGoogleClient();
        System.out.println("updateUserInfo: " + SininmSDK.updateUserInfo(
                "{\"USER_INFO_ID\":\"42\",\"USER_INFO_NAME\":\"Ann\",\"USER_INFO_LEVEL\":\"7\"}"));

        SininmSDK.login("google", "0", "OnLoginCallback");
        // getNextStartedActivityForResult removes the intent that login started. receiveResult
        // then hands the result for that same intent back to the player.
        Intent signIn = shadowOf(player).getNextStartedActivityForResult().intent;
        System.out.println("sign-in screen: " + signIn.getAction() + " for client "
                + signIn.getStringExtra(GoogleSignIn.EXTRA_CLIENT_ID));
        // The user signs in on that screen.
        shadowOf(player).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "108234567890").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-of-ann"));

        SininmSDK.doPay("order-1", "gem_60", "0.99", "USD", "Gems", "60 gems", "42", "OnPayCallback");
        // Runs whatever the calls above posted to the main looper, so their effects are in the log
        // before it is read.
        GameHost.idle();

        System.out.println("getChannelName: " + SystemTool.getChannelName());
        System.out.println("getConfig(Platform): " + PluginConfig.getConfig("Platform", "none"));
        // Each entry reads "object.method message", the same form GameHost.messages splits.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("to the game: " + item.msg);
        }
    }
}
