/*
 * Window helpers for an activity. One hides the status and navigation bars in sticky immersive
 * mode. The notch helpers report the top cutout height: by callback on API 28 and later, and as a
 * fixed 0 before that. The callback version has to wait until the decor view is attached, which is
 * why it posts its read instead of reading the insets at once.
 */
package com.plugin.utils;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Full screen and notch (display cutout) helpers for the player activity.
 */
public class ScreenUtil {

    public interface NotchSizeListener {
        void onCallback(int notchSize);
    }

    /**
     * Full screen with the navigation bar hidden; the player uses it before API 28.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly; they then hide again without
        // the hidden flags being cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * API 28+: the cutout's safe inset at the top, read from the root window insets once the decor
     * view is attached; 0 without a cutout.
     */
    public static void getNotchHeightSize(Activity activity, final NotchSizeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // The post delays the read until the view is attached, because getRootWindowInsets returns
        // null before that.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                // The listener runs once per call, on the main thread; both a missing insets
                // object and a missing cutout give 0.
                listener.onCallback(cutout == null ? 0 : cutout.getSafeInsetTop());
            }
        });
    }

    /**
     * Before API 28 the platform reports no display cutout, so no notch is measured.
     */
    public static int getNotchSize(Activity activity) {
        return 0;
    }
}
