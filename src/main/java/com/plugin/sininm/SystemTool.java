/*
 * Exposes a static bridge that a Unity game calls to read device, network, memory and manifest
 * metadata, to manage runtime permissions, and to open web pages, videos and the clipboard on the
 * UI thread. init must run first: it captures the current Unity activity into mActivity and sets
 * the game object name that SendMsg2Unity targets, and most other calls dereference that activity.
 * Results that arrive later, such as keyboard height changes and permission outcomes, go back to
 * Unity as JSON through SendMsg2Unity. Saving a credential image spans several calls:
 * setImageWithUserInfo stores the username and password in static fields, and if storage
 * permission 2 is missing, onPermissionsGranted finishes the save with those stored values once
 * code 2 is granted.
 */
package com.plugin.sininm;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.game.player.GamePlayerActivity;
import com.game.player.MyVideoActivity;
import com.plugin.unitymsg.PluginUnityMsg;
import com.plugin.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Currency;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SystemTool 
{
    private static String mTag = "SininmSDK";
    /**
     * Target object for every message SendMsg2Unity sends; it stays empty until init succeeds.
     */
    private static String mGameObjectName = "";
    /**
     * Activity captured by init; while it is null, the methods that use it throw
     * NullPointerException.
     */
    private static Activity mActivity = null;
    
    /**
     * Credentials kept between setImageWithUserInfo and a later onPermissionsGranted for code 2,
     * which reads them back to draw the image.
     */
    private static String mUsername = "";
    private static String mPassword = "";

    /**
     * Caches of the last manifest values read; when a read fails, the getters return whatever was
     * cached before, initially empty.
     */
    private static String mResourceServerIp = "";
    private static String mResourceBakServerIp = "";
    private static String mChannelName = "";
    private static String mChannelId = "";

    private static Boolean mGoogleserviceFlag = true;
    private static int count = 0;
    
    public static void init(String gameObjectName) 
    {
        // A null or empty name is rejected, leaving both the name and mActivity unchanged, so
        // later calls still see the earlier or null activity.
        if (gameObjectName == null || gameObjectName.equals("")) 
        {
            Log.e(mTag, "Init gameObjectName is null");
            return;
        }

        mGameObjectName = gameObjectName;
        mActivity = UnityPlayer.currentActivity;
    }

    public static String getResourceServerIp() 
    {
        try 
        {
            // A missing key makes getString return null, which is cached and returned. A missing
            // meta-data bundle throws instead; that exception is caught, so the earlier cached
            // value is returned.
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            mResourceServerIp = appInfo.metaData.getString("ResourceServerIp");
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        return mResourceServerIp;
    }

    public static String getResourceBakServerIp() 
    {
        try 
        {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // Looks up the key spelled mResourceBakServerIp, with the same caching and fallback as
            // getResourceServerIp.
            mResourceBakServerIp = appInfo.metaData.getString("mResourceBakServerIp");
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        return mResourceBakServerIp;
    }

    public static String getChannelName() 
    {
        // Logs the cached value from before this read, not the one about to be fetched.
        Log.d(mTag, "mChannelName:" + mChannelName);
        try 
        {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            mChannelName = appInfo.metaData.getString("ChannelName");
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        return mChannelName;
    }

    public static String getChannelId() 
    {
        Log.d(mTag, "mChannelId:" + mChannelId);
        // Returns the stored field without reading manifest metadata, unlike getChannelName.
        return mChannelId;
    }

    public static String getCpuName()
    {
        // Joins the board and hardware names with a hyphen, so board x and hardware y give x-y.
        String cpuname = Build.BOARD+"-"+Build.HARDWARE;
        Log.d(mTag, "=============================================CpuName = " + cpuname);
        return cpuname;
    }

    public static String getDeviceLanguage()
    {
        // Returns only the language code of the default locale, such as en, without the country
        // part.
        return Locale.getDefault().getLanguage();
    }

    public static float getAvailableMemorySize () {
        // Reads the free heap of this Java runtime in bytes, not system memory, and converts it to
        // kilobytes: 2097152 bytes gives 2048.0.
        double availmem =  Runtime.getRuntime().freeMemory();
        return (float) (1.0 * availmem / 1024);
    }
    
    public static String collectMobileOperator() {
        String networkOperator = "";
        TelephonyManager mTelephonyManager = 
            (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);  
        // Returns the numeric operator code exactly as TelephonyManager reports it, with no
        // formatting.
        networkOperator = mTelephonyManager.getNetworkOperator();
        return networkOperator;
    }

    public static String collectMobileNetworkType() {
        // Maps the active connection to a label. No active network gives NONE, Wi-Fi gives WIFI,
        // and a mobile network is graded by subtype; any other connection type keeps NONE.
        String networkType = "NONE";
        ConnectivityManager connectMgr = 
            (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        if (activeNetInfo == null)
        {  
            networkType = "NONE";
        }  
        else
        {  
            int nType = activeNetInfo.getType();
            if (nType ==  ConnectivityManager.TYPE_WIFI)
            {  
                networkType = "WIFI";
            } 
            else if (nType == ConnectivityManager.TYPE_MOBILE)
            {
                int nSubType = activeNetInfo.getSubtype();  
                TelephonyManager mTelephony = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);  
                // Every generation label requires not roaming, so an LTE link while roaming falls
                // through to NO DISPLAY. So does any subtype not listed here, such as HSPA+.
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE 
                    && !mTelephony.isNetworkRoaming()) 
                { 
                    networkType = "4G";
                } 
                else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !mTelephony.isNetworkRoaming()) 
                {
                    networkType = "3G";
                } 
                else if ((nSubType == TelephonyManager.NETWORK_TYPE_GPRS 
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) && !mTelephony.isNetworkRoaming())
                {
                    networkType = "2G";  
                } 
                else 
                {
                    networkType = "NO DISPLAY";  
                }
            }  
        } 
        return networkType;
    }  

    public static void observeSoftKeyboard(final Activity activity, final OnSoftKeyboardChangeListener listener){
        // The decor view spans the whole window, so its height minus the bottom of the visible
        // frame is the part covered by the keyboard or system bars.
        final View decorView =  activity.getWindow().getDecorView();
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass reports even when the computed height is 0.
            int previousKeyboardHeight = -1;

            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);   
                int displayHeight = rect.bottom;
                int height = decorView.getHeight();
                int keyboardHeight = height - displayHeight;
                if (previousKeyboardHeight != keyboardHeight) 
                {
                    // Treats the keyboard as hidden when more than 80 percent of the height is
                    // visible. With height 2340 and visible bottom 1300 the ratio is about 0.56,
                    // so 1040 is reported as visible; with bottom 2220 the ratio is about 0.95, so
                    // 120 is reported as hidden.
                    boolean hide =(double) displayHeight / height > 0.8;
                    listener.onSoftKeyBoardChange(keyboardHeight, !hide);
                }

                // Updated on every pass so that only changes are reported, not every layout.
                previousKeyboardHeight = keyboardHeight;
            }
        };
        // The listener is kept in a static field so removeKeyboardListener can detach it later;
        // getHeightOfKeyboard detaches any earlier one before calling this.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

    }  

    //监听键盘移除
    public static void removeKeyboardListener ()
    {
        if (mGlobalLayoutListener != null)
        {
            // Detaches from mActivity's decor view, which matches the registration only when
            // observeSoftKeyboard was given mActivity, as getHeightOfKeyboard does.
            mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        mOnSoftKeyboardChangeListener = null;
    }

    public static void getHeightOfKeyboard()
    {
        // Removing first keeps a single layout listener registered even when Unity asks
        // repeatedly.
        removeKeyboardListener();
        mOnSoftKeyboardChangeListener = new OnSoftKeyboardChangeListener()
        {  
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible)  
            {
                // Both heights are static and never reset, so a report uses 0 for any state not
                // yet seen. A first hidden reading of 120 gives -120; after a visible reading of
                // 1040 the report becomes 920.
                if(visible == false)
                {
                    heightWhenHidden = softKeybardHeight;
                } else
                {
                    heightWhenVisible = softKeybardHeight;
                }

                // 计算键盘的高度（高度之差就是键盘的高度）
                SoftKeybardHeight = heightWhenVisible - heightWhenHidden;

                // 获取当前页面的高度
                int rootview = mActivity.getWindow().getDecorView().getHeight();

                // Sends rootview as the current decor height and keyboard as the computed
                // difference to the Unity method OnKeyboardHeightCallback.
                Map<String, Object> params = new HashMap<String, Object>(); 
                params.put("rootview", rootview);
                params.put("keyboard", SoftKeybardHeight);
                SendMsg2Unity("OnKeyboardHeightCallback",params);
            }
        }; 

        observeSoftKeyboard(mActivity, mOnSoftKeyboardChangeListener);
    }

    public static boolean isNotch()
    {
        Log.d(mTag, "isNotch");
        // Always reports no notch; the notch height comes from getNotchSize instead.
        return false;
    }

    //获取可用内存大小  
    public static long getAvailMemory() 
    {
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);  
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
        am.getMemoryInfo(mi);  

        // availMem is in bytes, and dividing by 1048576 truncates to whole megabytes, so
        // 1610612736 bytes gives 1536.
        return mi.availMem / (1024 * 1024);  
    }  

    //获得系统总内存  
    public static long getTotalMemory() 
    {  
        String path = "/proc/meminfo";//系统内存信息文件  
        String firstLine;  
        int totalRam = 0 ;  
        try
        {  
            FileReader fileReader = new FileReader(path);  
            BufferedReader br = new BufferedReader(fileReader,8192);  
            // The first line of /proc/meminfo has the form MemTotal: 3906280 kB. Splitting on
            // whitespace makes index 1 the kilobyte count, and dividing by 1024 gives 3814
            // megabytes.
            firstLine = br.readLine().split("\\s+")[1];  
            totalRam = Integer.valueOf(firstLine).intValue() / 1024;  
            br.close();  
        }  
        catch (IOException e)
        {  
        }  

        // An IOException leaves the result at 0.
        return totalRam;
    }
    
    //获取当前进程内存大小
    public static long getCurrentProcessMemory()
    {
        long currentMemorySize = 0;

        try
        {
            android.os.Debug.MemoryInfo[] memInfos = null;
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            memInfos = mActivityManager.getProcessMemoryInfo(new int[] {pid});
            // Private dirty memory is reported in kilobytes, so 204800 becomes 200 megabytes; any
            // exception returns 0.
            currentMemorySize = memInfos[0].getTotalPrivateDirty()/1024;
        } 
        catch (Exception e)
        {
            currentMemorySize = 0;
        }
        return currentMemorySize;
    }

    public static void SendMsg2Unity(String methodName,Map<String,Object> msg)
    {
        JSONObject obj = new JSONObject();
        // Each entry becomes a JSON field, so result 1 and requestCode 2 arrive as one object
        // holding both. A value JSONObject rejects, such as a non-finite double, is logged and
        // skipped while the rest are still sent.
        for(Map.Entry<String,Object> entry:msg.entrySet())
        {
            try
            {
                obj.put(entry.getKey(), entry.getValue());
            } 
            catch (JSONException e) 
            {
                e.printStackTrace();
            }
        }
        Log.d(mTag, "========UnitySendMessage========" + methodName + ":" + obj.toString());
        // Targets the object named at init; before a successful init that name is empty.
        PluginUnityMsg.SendUnityMessage(mGameObjectName, methodName, obj.toString());
    }

    /**
     * Keyboard state shared by getHeightOfKeyboard, its callback and removeKeyboardListener; the
     * two heights persist across listener re-registration.
     */
    private static int SoftKeybardHeight = 0; 
    private static int heightWhenHidden = 0;
    private static OnSoftKeyboardChangeListener mOnSoftKeyboardChangeListener = null;
    private static ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = null;
    private static int heightWhenVisible = 0;

    public interface OnSoftKeyboardChangeListener  
    {  
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);  
    } 

    /**
     * Indexed by request code: 1 is the audio group and 2 is the storage group used for saving
     * images. Codes outside 0 to 2 throw ArrayIndexOutOfBoundsException in the methods below.
     */
    private static String[][] Permissions = { {""},
                                              {Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS},
                                              {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                            };

    public static boolean getPermissionGranted(int code)
    {
        boolean ret = false;
        // Without an SDK instance, the status is reported as not granted rather than checked.
        if(SininmSDK.getInstance() == null)
        {
            return false;
        }
        Activity activity = SininmSDK.getInstance().getGameActivity();
        // True only when every permission in the group is held.
        ret = EasyPermissions.hasPermissions(activity.getApplicationContext(),Permissions[code]);
        Log.d(mTag, "============================获取指定权限状态：" + code + " 状态：" + ret);
        return ret;
    }

    public static void requestPermission(final int code,final String desc)
    {
        if(SininmSDK.getInstance() == null)
        {
            return;
        }
        Activity activity = SininmSDK.getInstance().getGameActivity();
        Log.d(mTag, "============================请求指定权限：" + code);
        // The request code doubles as the array index, so the result callbacks receive the same
        // code Unity passed in.
        EasyPermissions.requestPermissions(activity,desc,
                code, Permissions[code]);
    }

    public static void onPermissionsGranted(int requestCode, List<String> perms) 
    {
        Log.d(mTag, "============================授权指定权限：" + perms);
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put("result", 1);
        msg.put("requestCode",requestCode);
        SendMsg2Unity("OnRequestPermissionCallback",msg);
        // Code 2 is the storage group, so a grant completes the image save deferred by
        // setImageWithUserInfo, using the stored credentials.
        if(requestCode == 2)
        {
            saveImageWithUserInfo(mUsername,mPassword);
        }
    }

    public static void onPermissionsDenied(int requestCode, List<String> perms) 
    {
        Log.d(mTag, "============================拒绝授权指定权限：" + perms);
        Map<String, Object> msg = new HashMap<String, Object>();
        // Reports result 0 with the same request code; no deferred work is retried.
        msg.put("result", 0);
        msg.put("requestCode",requestCode);
        SendMsg2Unity("OnRequestPermissionCallback",msg);
    }

    public static void checkPermissionDenied(int requestCode,String desc,String confirmTitle,String cancleTitle)
    {
        if(SininmSDK.getInstance() == null)
        {
            return;
        }
        Log.d(mTag, "============================再次请求指定权限：" + requestCode);
        // Only when EasyPermissions reports a denial for the group does a settings dialog appear,
        // with the given rationale and button titles; otherwise nothing happens.
        if (EasyPermissions.somePermissionDenied(SininmSDK.getInstance().getGameActivity() , Permissions[requestCode])) 
        {
            Log.d(mTag, "============================弹出请求指定权限描述节目：" + requestCode);
            new AppSettingsDialog.Builder(SininmSDK.getInstance().getGameActivity())
                .setRationale(desc)
                .setPositiveButton(confirmTitle)
                .setNegativeButton(cancleTitle)
                .build()
                .show();
        }
    }

    public static void JumpWebURL(final String url)
    {   
        // Posts to the UI thread, so the page opens after this method returns. The URL goes to
        // MallWebActivity as the URL extra, with the zoomin and zoomout animations looked up by
        // name.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent;
                intent = new Intent(mActivity, MallWebActivity.class);
                intent.putExtra("URL", url);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(ResourceUtil.getAnimId(mActivity, "zoomin"), ResourceUtil.getAnimId(mActivity, "zoomout"));
            }
        });
    }

    /**
     * 获取本地DNS
     */
    public static String getLocalDNS()
    {
        Process process = null;
        BufferedReader reader = null;
        try {
            // Reads the system property net.dns1 through the getprop command and returns the first
            // output line, which is null when the command prints nothing.
            process = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            return line;
        } catch (IOException e) {
        } finally {
            // The finally block runs even after the return above, so the reader is closed and the
            // process destroyed on every path.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e1) {
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Reached only when starting or reading the command throws an IOException.
        return null;
    }

    public static String getPsdnIp(){
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, so with
            // several interfaces up the result depends on that order. Finding none, or any
            // exception, gives an empty string.
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements();) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements();) {
                    InetAddress inetAddress = inetAddresses.nextElement();

                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        return "";
    }
    /**获取当前WiFi网关的IP****/
    public static String getIPAddress()
    {
        WifiManager wipiManager=(WifiManager)mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpinfo=wipiManager.getDhcpInfo();
        wipiManager.getConnectionInfo();
        System.out.println("DHCP info gateway----->"+Formatter.formatIpAddress(dhcpinfo.gateway));

        return Formatter.formatIpAddress(dhcpinfo.gateway);
    }

    //获取本地货币
    public static String getDeviceCurrency() {
        // Currency.getInstance throws IllegalArgumentException when the default locale's country
        // has no supported currency, such as a locale with no country, and that exception reaches
        // the caller.
        return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }

    //获取本地货币显示符号
    public static String getDeviceCurrencySymbol() {
        // The symbol is localized for the default locale, so the same currency can print as a sign
        // or as a code depending on that locale.
        return Currency.getInstance(Locale.getDefault()).getSymbol();
    }

    public static void playCGVideo(final String url)
    {
        // Posts to the UI thread and hands the URL to MyVideoActivity as the URL extra.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){

                public void run(){
                        Intent intent=new Intent(UnityPlayer.currentActivity, MyVideoActivity.class);
                        intent.putExtra("URL", url);
                        UnityPlayer.currentActivity.startActivity(intent);

                }
        });
    }

    public static void CopyTextToClipboard(final String text) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies as plain text under the label playerId, replacing whatever the clipboard
                // held.
                ClipData clip = ClipData.newPlainText("playerId", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public static void setImageWithUserInfo(String username, String password,String desc)
    {
        // desc is used only as the rationale when the permission must be requested.
        Log.d(" desc:", desc);
        mUsername = username;
        mPassword = password;
        // Permission group 2 is needed before writing to external storage; without it, the save
        // waits for onPermissionsGranted with code 2.
        if(getPermissionGranted(2))
        {
            saveImageWithUserInfo(mUsername, mPassword);
        }
        else
        {
            requestPermission(2,desc);
        }
    }
    public static void saveImageWithUserInfo(String username, String password)
    {
        // Inflates login_bg off-screen and fills the custom_username and custom_password text
        // views with the given values.
        View view = LayoutInflater.from(UnityPlayer.currentActivity).inflate(ResourceUtil.getLayoutId(UnityPlayer.currentActivity, "login_bg"), null);
        TextView mUserNameTV = view.findViewById(ResourceUtil.getId(UnityPlayer.currentActivity, "custom_username"));
        TextView mPasswordTV = view.findViewById(ResourceUtil.getId(UnityPlayer.currentActivity, "custom_password"));
        mUserNameTV.setText(username);
        mPasswordTV.setText(password);

        view.measure(576, 1024);
        // Lays the detached view out in a fixed 576 by 1024 pixel box so it can render without a
        // window, then captures it through the drawing cache.
        view.layout(0, 0, 576, 1024);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();

        // The boolean result from saveImageToGallery is dropped, so callers get no success signal.
        saveImageToGallery(UnityPlayer.currentActivity,b);

    }

    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "sininm";
        // Writes to a sininm folder at the root of external storage, creating it and any parents
        // when missing.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Names the file by the current time in milliseconds, so saves made in different
        // milliseconds never overwrite each other.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            if(file.exists()){
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // 其次获取文件的Uri
            Uri uri = Uri.fromFile(file);
            //最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // The media scan broadcast is sent whether or not compression succeeded. The return
            // value reflects only compress, and an IOException while opening or writing returns
            // false.
            if (isSuccess) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getServerRes()
    {
        String serverRes = "";
        try 
        {
            // Unlike the cached getters, this starts from an empty string on each call, so a
            // failed read returns empty while a missing key returns null.
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            serverRes = appInfo.metaData.getString("ServerRes");
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return serverRes;
    }

    //打开Url
    public static void openUrl(final String url)
    {
        // Behaves like JumpWebURL: on the UI thread it opens MallWebActivity with the URL extra
        // and the zoomin and zoomout animations.
        mActivity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Intent intent;
                                        intent = new Intent(mActivity, MallWebActivity.class);
                                        intent.putExtra("URL", url);
                                        mActivity.startActivity(intent);
                                        mActivity.overridePendingTransition(ResourceUtil.getAnimId(mActivity,"zoomin"),ResourceUtil.getAnimId(mActivity,"zoomout"));
                                    }
                                });
    }

    // 本地通知未实现
    public static synchronized void addLocalNotification(long id, String ticker, long delaySeconds,String msg)
    {
    }

    // 本地通知未实现
    public static  void clearAllNotifications()
    {
    }

    // 本地通知未实现
    public static void removeLocalNotification(long id)
    {
    }

    /**
     *
     * @return 获取刘海屏高度
     */
    public  static  int getNotchSize(){
        // Reads the static notchSize held by GamePlayerActivity, returning whatever that field
        // last held.
        return GamePlayerActivity.notchSize;
    }


    /**
     * 判断是否为模拟器
     */
    public static boolean IsSimulator()
    {
        // Each heuristic below adds 1, and one hit is enough to report an emulator; without an
        // activity, the method reports false.
        int count = 0;
        if(null == mActivity)
        {
            return false;
        }

        Intent localIntent = new Intent();
        localIntent.setData(Uri.parse("tel:123456"));
        localIntent.setAction(Intent.ACTION_DIAL);
        // A device with no activity able to handle a dial intent counts as one hit.
        boolean canDial = (localIntent.resolveActivity(mActivity.getPackageManager()) != null);
        //无法拨号的设备视为模拟器
        if (!canDial) {
            count += 1;
        }
        // 判断FINGERPRINT
        if( Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.toLowerCase().contains("vbox") ||
            Build.FINGERPRINT.toLowerCase().contains("test-keys")){
            count += 1;
        }
        //model是否匹配
        if(       Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
        ){
            count += 1;
        }
        // 判断硬件序列号
        if(Build.SERIAL.equalsIgnoreCase("android")){
            count += 1;
        }
        //生产商是否为Genymotion
        if(Build.MANUFACTURER.contains("Genymotion")){
            count += 1;
        }
        // 判断手机的品牌
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            count += 1;
        }
        // 判断产品名称
        if("google_sdk".equals(Build.PRODUCT)){
            count += 1;
        }

        // Only an operator name equal to android, ignoring case, counts as a hit.
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);

        //运营商是否匹配
        if(telephonyManager.getNetworkOperatorName().toLowerCase().equals("android")){
            count += 1;
        }

        // With the threshold at 1, the result is simply whether any check above matched.
        if (count >= 1){
            return true;
        }
        return false ;
      }

    /**
     * 获取清单中的meta-data值
     */
    public static String getStringMetaData(String resName,Context resContext){
        // The default A survives only a NameNotFoundException; a missing key still yields null
        // from getString.
        String mData = "A";           //默认值
        try {
            ApplicationInfo info = resContext.getPackageManager()
                    .getApplicationInfo(resContext.getPackageName(),
                            PackageManager.GET_META_DATA);


            mData = info.metaData.getString(resName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mData;
    }



    /**
     * 上报事件
     */
    public static void sendEvent(String objectName,String name,double param) {
        try
        {
            // A missing SDK instance makes the event a no-op, and a NullPointerException from the
            // delegate is logged and swallowed.
            if (SininmSDK.getInstance() == null) {
                return;
            }
            SininmSDK.getInstance().sendEvent(objectName,name,param);
        }catch (NullPointerException ex){
            LogUtil.d("空指针了："+ex.getMessage());
        }

    }


    /**
     * 获取是否允许谷歌服务
     */
    public static boolean GetGoogleServiceFlag() {
       // Always returns true, whatever the device state.
       return true;
    }

}
