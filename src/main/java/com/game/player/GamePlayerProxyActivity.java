/*
 * Trampoline activity that goes full screen without a title bar, starts the game player activity
 * with this activity's extras copied over, and then finishes itself whether or not the launch
 * succeeded.
 */
package com.game.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class GamePlayerProxyActivity extends Activity {
    private static final long DEFAULT_DELAY_MILLIS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showGameActivity();
    }

    private void showGameActivity() {
        String[] nativePlayerActivities = new String[]{
                "com.game.player.GamePlayerActivity",
                "com.game.player.GamePlayerNativeActivity"
        };
        try {
            // Any device at GINGERBREAD or later picks index 0, GamePlayerActivity, and only older
            // releases get index 1.
            String gamePlayerActivity = nativePlayerActivities[Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? 0 : 1];
            Log.i("SininmSDK", gamePlayerActivity);
            // If the class cannot be found, the catch only prints the stack trace and nothing is
            // started.
            Class cls = Class.forName(gamePlayerActivity);
            Intent intent = new Intent(GamePlayerProxyActivity.this, cls);
            // No transition animation is played, so the hop from this activity to the game does
            // not show.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null) {
                intent.putExtras(mBundle);
            }
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so this proxy leaves the back stack even when the class lookup
            // fails.
            finish();
        }
    }
}
