/*
 * Tests SystemTool, the static bridge the game script calls for app settings, device and network
 * facts, the keyboard height, permissions, the account picture, the CG video, the clipboard and
 * notifications. Each test starts the player through GameHost and names "GameRoot" as the callback
 * object. Results either come back directly or arrive as JSON messages, read with last. Device and
 * system services are arranged with Robolectric shadows before each call. Locale.setDefault is
 * restored in a finally block because the default applies to the whole JVM.
 */
package com.plugin.sininm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.game.player.GameHost;
import com.game.player.GamePlayerActivity;
import com.game.player.MyVideoActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class SystemToolTest {
    /**
     * Two entries each, passed by hand as the grant results for the permissions a request listed.
     */
    private static final int[] GRANTED = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED };
    private static final int[] DENIED = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED };

    private Activity player;

    @Before
    public void start() throws Exception {
        player = GameHost.startFromLauncher(null);
        SystemTool.init("GameRoot");
    }

    /**
     * Fails with the object and method name when no message arrived. Otherwise it returns the
     * newest message, so a repeated call is judged by its latest result.
     */
    private static String last(String objectMethod) {
        List<String> messages = GameHost.messages(objectMethod);
        assertFalse(objectMethod + " not received", messages.isEmpty());
        return messages.get(messages.size() - 1);
    }

    private File[] savedPictures() {
        // Pictures are saved in a "sininm" folder under external storage. listFiles gives null
        // when that folder does not exist, and an empty array stands in so counting works before
        // the first save.
        File[] files = new File(Environment.getExternalStorageDirectory(), "sininm").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void appSettingsAreTheManifestMetaData() {
        // These values come from the manifest's meta-data, and the channel id there is expected to
        // be empty.
        assertEquals("127.0.0.1", SystemTool.getResourceServerIp());
        assertEquals("localhost", SystemTool.getResourceBakServerIp());
        assertEquals("google", SystemTool.getChannelName());
        assertEquals("", SystemTool.getChannelId());
        assertEquals("res", SystemTool.getServerRes());
        assertEquals("google", SystemTool.getStringMetaData("ChannelName", player));
    }

    @Test
    public void deviceInfoIsComputedFromTheDevice() {
        // The CPU name joins board and hardware with "-", giving "msm8998-qcom".
        ShadowBuild.setBoard("msm8998");
        ShadowBuild.setHardware("qcom");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MB written in bytes; getAvailMemory must convert back and return 1536.
        memory.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) player.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Locale locale = Locale.getDefault();
        // Locale.GERMANY must give the language "de", the currency "EUR" and the symbol "€".
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("de", SystemTool.getDeviceLanguage());
            assertEquals("EUR", SystemTool.getDeviceCurrency());
            assertEquals("€", SystemTool.getDeviceCurrencySymbol());
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("msm8998-qcom", SystemTool.getCpuName());
        assertEquals(1536, SystemTool.getAvailMemory());
        assertTrue(SystemTool.getTotalMemory() > 0);
        assertTrue(SystemTool.getAvailableMemorySize() > 0);
        assertTrue(SystemTool.getCurrentProcessMemory() >= 0);
        // The window has no cutout here, so isNotch is false and getNotchSize repeats the value
        // GamePlayerActivity stored.
        assertFalse(SystemTool.isNotch());
        assertEquals(GamePlayerActivity.notchSize, SystemTool.getNotchSize());
        assertTrue(SystemTool.GetGoogleServiceFlag());
    }

    @Test
    public void simulatorIsADeviceThatCannotDialOrHasAnEmulatorTrait() {
        // The default Robolectric device counts as a simulator. Below, a dialer that resolves plus
        // real-looking Build fields turn the result false, and one emulator model name turns it
        // back to true.
        assertTrue(SystemTool.IsSimulator());

        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialActivity";
        // Makes ACTION_DIAL for a tel: URI resolve, so the device appears able to dial.
        shadowOf(player.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
        // Sets every Build field the check reads to values that look like a real phone.
        ShadowBuild.setFingerprint("google/shiba/shiba:15/AP4A/1:user/release-keys");
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setSerial("8A1X0B2C");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("shiba");
        ShadowBuild.setProduct("shiba");
        assertFalse(SystemTool.IsSimulator());

        // Changing only the model is enough to count as a simulator again.
        ShadowBuild.setModel("MuMu");
        assertTrue(SystemTool.IsSimulator());
    }

    @Test
    public void networkInfoComesFromTheConnectionAndTheInterfaces() throws Exception {
        // The operator string is returned exactly as the telephony service reports it.
        shadowOf((TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
        assertEquals("46001", SystemTool.collectMobileOperator());

        ConnectivityManager connectivity = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the type must be "NONE".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("NONE", SystemTool.collectMobileNetworkType());
        // Each pair is a connection type and a mobile subtype, matched by index to the names
        // below. Wi-Fi gives WIFI, LTE gives 4G, UMTS gives 3G, EDGE gives 2G and NR gives "NO
        // DISPLAY".
        int[][] types = { { ConnectivityManager.TYPE_WIFI, 0 },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR } };
        String[] names = { "WIFI", "4G", "3G", "2G", "NO DISPLAY" };
        for (int i = 0; i < types.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i][0], types[i][1], true, true));
            assertEquals(names[i], SystemTool.collectMobileNetworkType());
        }

        String nameserver = null;
        // The expected DNS is the first "nameserver" entry in the host's resolv.conf, so this part
        // reads the machine running the test, and readAllLines throws if that file is missing.
        for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf"))) {
            String[] words = line.trim().split("\\s+");
            if (nameserver == null && words.length > 1 && words[0].equals("nameserver")) {
                nameserver = words[1];
            }
        }
        assertEquals(nameserver, SystemTool.getLocalDNS());
        String ip = SystemTool.getPsdnIp();
        // The interface address may be absent, which gives "". Otherwise it must be a dotted IPv4
        // address outside 127.x.
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));

        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100000A;
        shadowOf((WifiManager) player.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        assertEquals("10.0.0.1", SystemTool.getIPAddress());
    }

    @Test
    public void keyboardHeightIsReportedOnLayoutOnceUntilTheListenerIsRemoved() throws Exception {
        // Adds the listener and removes it before any layout, so the dispatch below must reach no
        // listener.
        SystemTool.getHeightOfKeyboard();
        SystemTool.removeKeyboardListener();
        player.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(GameHost.messages("GameRoot.OnKeyboardHeightCallback").isEmpty());

        SystemTool.getHeightOfKeyboard();
        // A second call must not add a second listener, because one layout must send exactly one
        // message.
        SystemTool.getHeightOfKeyboard();
        // Fires the global-layout listeners synchronously, without a real layout pass.
        player.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals(1, GameHost.messages("GameRoot.OnKeyboardHeightCallback").size());
        JSONObject heights = new JSONObject(last("GameRoot.OnKeyboardHeightCallback"));
        // "rootview" must equal the decor view height; "keyboard" is only checked to be present.
        assertEquals(player.getWindow().getDecorView().getHeight(), heights.getInt("rootview"));
        assertTrue(heights.has("keyboard"));
        SystemTool.removeKeyboardListener();
    }

    @Test
    public void grantedPermissionIsReportedWithItsRequestCode() throws Exception {
        assertFalse(SystemTool.getPermissionGranted(1));
        SystemTool.requestPermission(1, "Voice chat needs the microphone");
        // Under Robolectric, requestPermissions only records the request, so the test reads the
        // request back and answers it by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        assertEquals(1, request.requestCode);

        // The permission is granted first, so checks made after the callback find it held.
        shadowOf(player.getApplication()).grantPermissions(request.requestedPermissions);
        player.onRequestPermissionsResult(1, request.requestedPermissions, GRANTED);

        JSONObject result = new JSONObject(last("GameRoot.OnRequestPermissionCallback"));
        // Result 1 means granted, and the denied test expects 0; the request code is echoed back
        // unchanged.
        assertEquals(1, result.getInt("result"));
        assertEquals(1, result.getInt("requestCode"));
        assertTrue(SystemTool.getPermissionGranted(1));
    }

    @Test
    public void deniedPermissionIsReportedAndThenOpensTheAppSettingsDialog() throws Exception {
        SystemTool.requestPermission(1, "Voice chat needs the microphone");
        String[] asked = shadowOf(player).getLastRequestedPermission().requestedPermissions;
        player.onRequestPermissionsResult(1, asked, DENIED);
        assertEquals(0, new JSONObject(last("GameRoot.OnRequestPermissionCallback")).getInt("result"));

        // With a rationale showing for RECORD_AUDIO, checkPermissionDenied must start the
        // EasyPermissions holder activity for the settings dialog.
        shadowOf(player.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        SystemTool.checkPermissionDenied(1, "Allow the microphone in the settings", "Settings", "Cancel");

        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // Building the holder activity is what shows the dialog that the next line checks.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountPictureIsSavedAndScannedWhenStorageIsGranted() {
        // Storage is granted up front, so the picture is saved during the call itself.
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemTool.setImageWithUserInfo("player1", "secret", "Save your account");

        File[] pictures = savedPictures();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".png"));
        // The saved PNG must decode to a width of 576 px.
        assertEquals(576, BitmapFactory.decodeFile(pictures[0].getPath()).getWidth());
        // The first broadcast must ask the media scanner to scan exactly the saved file.
        Intent scan = shadowOf(player.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(pictures[0]), scan.getData());
    }

    @Test
    public void accountPictureWaitsForTheStorageGrant() {
        // Without the storage grant nothing is saved yet; saving waits for the result callback
        // below.
        SystemTool.setImageWithUserInfo("player2", "pw", "Save your account");
        assertEquals(0, savedPictures().length);

        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        // The storage request uses code 2, separate from the microphone's code 1.
        assertEquals(2, request.requestCode);
        shadowOf(player.getApplication()).grantPermissions(request.requestedPermissions);
        player.onRequestPermissionsResult(2, request.requestedPermissions, GRANTED);

        assertEquals(1, savedPictures().length);
    }

    @Test
    public void cgVideoPlaysTheUrlAndFinishesAtItsEnd() {
        SystemTool.playCGVideo("https://cdn.example.com/cg/opening.mp4");
        Intent started = shadowOf(player).getNextStartedActivity();
        // Building the activity runs onCreate, which sets the video URI from the extra and starts
        // playback.
        MyVideoActivity video = Robolectric.buildActivity(MyVideoActivity.class, started).setup().get();

        // The VideoView is the content view, so it is the first child of android.R.id.content.
        ShadowVideoView videoView = shadowOf((VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://cdn.example.com/cg/opening.mp4", videoView.getVideoURIString());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        // Calls the completion listener by hand with a null player, which onCompletion never
        // reads.
        videoView.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void textIsCopiedToTheClipboard() {
        SystemTool.CopyTextToClipboard("player-123");

        ClipboardManager clipboard = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text must be the first item of the primary clip.
        assertEquals("player-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void localNotificationsAreNotImplemented() {
        // The test expects none of these three calls to post or cancel a notification that
        // Robolectric records.
        SystemTool.addLocalNotification(1, "Energy", 60, "Your energy is full");
        SystemTool.removeLocalNotification(1);
        SystemTool.clearAllNotifications();

        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
