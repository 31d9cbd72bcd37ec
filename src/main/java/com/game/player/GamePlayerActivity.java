/*
 * Unity player activity that lets content draw into the display cutout, records the cutout size,
 * keeps the screen on, and forwards each lifecycle, activity-result, new-intent and saved-state
 * callback to SininmSDK. Permission outcomes reported by EasyPermissions are passed on to
 * SystemTool. In onCreate the window layout and cutout size are handled before the SDK's own
 * onCreate.
 */
package com.game.player;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.plugin.sininm.SininmSDK;
import com.plugin.sininm.SystemTool;
import com.plugin.utils.LogUtil;
import com.plugin.utils.ScreenUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class GamePlayerActivity extends UnityPlayerActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Static so other code can read it without an activity reference. It stays 0 until a size is
     * reported, and on Android P and later it is assigned inside a listener callback rather than
     * from a return value.
     */
    public static int notchSize = 0; // 刘海屏或水滴屏的尺寸

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        getNotchSize();
        SininmSDK.onCreate(this, savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SininmSDK.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SininmSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SininmSDK.onPause();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SininmSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Here the SDK sees the new intent before the superclass handles it, unlike the other
        // callbacks, which call super first.
        SininmSDK.onNewIntent(newIntent);
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SininmSDK.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SininmSDK.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SininmSDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SininmSDK.onStop();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        SystemTool.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        SystemTool.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which reports back through onPermissionsGranted
        // or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void fullScreen() {
        // 让应用主题内容占用系统刘海屏或水滴屏的区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // SHORT_EDGES lets the window extend into the cutout along the short edges of the
                // screen.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                // A failure is only logged, and the window keeps its previous cutout mode.
                LogUtil.d("无法开启异形屏适配");
            }
        } else {
            // Below P there is no cutout mode to set, so the helper's full-screen setup is used
            // instead.
            ScreenUtil.setFullScreen(this);
        }
    }

    private void getNotchSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The callback parameter shadows the static field, so the assignment must qualify it
            // with the class name.
            ScreenUtil.getNotchHeightSize(this, new ScreenUtil.NotchSizeListener() {
                @Override
                public void onCallback(int notchSize) {
                    GamePlayerActivity.notchSize = notchSize;
                    LogUtil.d("mNotchSize:" + GamePlayerActivity.notchSize);
                }
            });
        } else {
            // Below P the size is returned directly rather than through a listener.
            notchSize = ScreenUtil.getNotchSize(this);
            LogUtil.d("mNotchSize:" + notchSize);
        }
    }

    /**
     * Empty override, so pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
