/*
 * Bridges a game to Google Sign-In, Facebook login, sharing and app events, and Play Billing,
 * overriding SininmSDK's lifecycle hooks and reporting each outcome as a JSON string through
 * LoginCallbackHandle, PayCallbackHandle or ShareCallbackHandle. onCreate builds the billing
 * client and connects it. Once setup succeeds, unfinished in-app purchases are polled every minute
 * and consumed. onInit prepares Facebook and, on a background thread, the Google client. Payment
 * results arrive asynchronously through purchasesUpdatedListener. Login results arrive through
 * activityResult, which must be forwarded here for both Google and Facebook flows to finish.
 */
package com.sdk.sininm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.plugin.sininm.ResourceUtil;
import com.plugin.sininm.SininmSDK;
import com.plugin.utils.LogUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login JSON carries result as an int (0 success, 2 failure), while pay JSON carries it as a
 * string ("0" success, "1" failure); callers of the callback handlers must expect both forms.
 */
public class SininmActivity extends SininmSDK {
    /**
     * Request code passed to startActivityForResult for the Google sign-in intent and matched
     * again in activityResult.
     */
    private final int RC_SIGN_IN = 9001;
    private final int RC_REQUEST = 10001;
    String errorMessage;
    /**
     * Retry counter shared by GoogleLogin, FacebookLogin and GoogleAgainRequest; showLogin and
     * every success reset it to 1, and retries run while it is at most 3, so a failure at 1 climbs
     * through 2, 3 and 4 before the error path fires.
     */
    private int loginCount = 1;
    /**
     * Kept from the last showLogin call so that retries reuse the caller's original needLogin
     * choice.
     */
    private boolean isNewLogin;
    /**
     * Set only by the billing setup callback; queryPurchases, the price query in sininmSetAny and
     * showPayment all return early while it is false.
     */
    private boolean iap_is_ok = false;

    /* facebook*/
    private static String LoginType = "";
    /**
     * One manager serves both Facebook login and Facebook sharing; activityResult forwards every
     * result to it.
     */
    private static CallbackManager callbackManager;
    private static ShareDialog shareDialog;
    private static AppEventsLogger appEventsLogger;

    /* google */
    private volatile GoogleSignInClient mGoogleSignInClient;

    /* IAP */
    private BillingClient billingClient;
    /**
     * Tag for the billing and payment log lines; login and share lines use the same literal
     * directly.
     */
    private final String TAG="SininmSDK";

    /**
     * Returns the literal text "null", not a null reference.
     */
    @Override
    protected String getSDKTag() {
        return "null";
    }

    /**
     * TrackEvent is empty in this class, so the first call only has an effect if a subclass
     * overrides it.
     */
    @Override
    protected void onCreate(Bundle state) {
        TrackEvent("onCreate", null);
        // Pending purchases must be enabled for the builder; such purchases later reach
        // handlePurchase with a state other than PURCHASED.
        billingClient=BillingClient.newBuilder(getGameActivity())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connecting here means iap_is_ok stays false until the asynchronous setup callback
        // reports OK, so early payment calls fail with result "1".
        startConnectBillingClient();
    }

    /**
     * Connects the billing client and, on disconnection, calls itself again after 10 seconds on
     * the UI thread, so the reconnect loop repeats for as long as the service keeps dropping.
     */
    private void startConnectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "onBillingSetupFinished: "+ billingResult.getResponseCode()+","+billingResult.getDebugMessage());
                // A successful setup starts the first purchase poll, which recovers purchases
                // finished while the app was not listening.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    iap_is_ok = true;
                    queryPurchases();
                }else{
                    iap_is_ok=false;
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // new Handler() binds to the Looper of the thread running this callback; the retry
                // then hops to the UI thread before reconnecting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       getGameActivity().runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               startConnectBillingClient();
                           }
                       });
                    }
                },10_000);
            }
        });
    }

    /**
     * Asks for owned in-app purchases, hands each one to handlePurchase in query mode, and
     * reschedules itself 60 seconds after each response whatever its code, so each call that
     * passes the iap check starts its own repeating chain.
     */
    private void queryPurchases() {
        if(!iap_is_ok){
            return;
        }
        getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Query mode means failures for these purchases are not reported to the game,
                // because no payment screen is waiting on them.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        //处理结果
                        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                            if(list!=null){
                                for(Purchase purchase:list){
                                    handlePurchase(true,purchase);
                                }
                            }
                        }
                        // Scheduled after every response, OK or not, so a failed query is simply
                        // tried again a minute later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getGameActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryPurchases();
                                    }
                                });
                            }
                        },60*1_000);
                    }
                });
            }
        });
    }

    /**
     * Receives the outcome of a launched billing flow. An OK result with purchases passes each to
     * handlePurchase in reporting mode; any other code, including a user cancel, or a null list
     * becomes a single pay failure with result "1".
     */
    private PurchasesUpdatedListener purchasesUpdatedListener=new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.e(TAG, "支付结果: "+billingResult.getResponseCode()+" , "+billingResult.getDebugMessage());
            // The null check matters because an OK code can arrive without a purchase list.
            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK&&purchases!=null){
                for(Purchase purchase:purchases){
                    //消费商品
                    handlePurchase(false,purchase);
                }
            }else{
                // The JSON holds only the result field, so the game cannot tell a cancel from
                // another error.
                JSONObject returnJson=new JSONObject();

                try {
                    returnJson.put("result", "1");
                    PayCallbackHandle(returnJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Consumes a completed purchase and reports its details; the lock only serialises the
     * scheduling, since consumeAsync returns before its listener runs.
     */
    private synchronized void handlePurchase(boolean isQuery,final Purchase purchase) {
        // Pending or unspecified purchases are never consumed; in query mode they are skipped
        // silently and reappear on the next minute's poll until they turn PURCHASED.
        if(purchase.getPurchaseState()!=Purchase.PurchaseState.PURCHASED){
            //未完成支付的订单不消费
            if(isQuery){
                // Polling must not raise pay failures for purchases the player is not currently
                // waiting on.
                return;
            }
            JSONObject returnJson=new JSONObject();
            try {
                returnJson.put("result", "1");
                PayCallbackHandle(returnJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // The purchase token identifies which purchase to consume; consuming lets the same in-app
        // product be bought again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The listener keeps the purchase and isQuery from the enclosing call, so one callback
        // serves both the live flow and the poll.
        ConsumeResponseListener consumeResponseListener=new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                Log.e(TAG, "消费结果: "+billingResult.getResponseCode()+" , "+billingResult.getDebugMessage());
                // Success is reported only after the consume completes, so the game credits an
                // item once it can no longer be consumed twice.
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    //消耗成功
                    JSONObject returnJson=new JSONObject();
                    try {
                        returnJson.put("token",purchase.getPurchaseToken());
                        // Only the first SKU of the purchase is reported as productId.
                        returnJson.put("productId", purchase.getSkus().get(0));
                        returnJson.put("orderId", purchase.getOrderId());
                        returnJson.put("developerPayload", purchase.getAccountIdentifiers().getObfuscatedProfileId());
                        returnJson.put("result", "0");
                        PayCallbackHandle(returnJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    //消耗失败
                    if(isQuery){
                        // A failed consume during polling stays silent; the purchase is still
                        // unconsumed and the next poll retries it.
                        return;
                    }
                    JSONObject returnJson=new JSONObject();
                    try {
                        returnJson.put("result", "1");
                        PayCallbackHandle(returnJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        // Runs asynchronously; the caller gets no result here, only through the listener above.
        billingClient.consumeAsync(consumeParams,consumeResponseListener);
    }

    //初始化
    private void FacebookInit(){
        // Must run before any Facebook login or share, because it creates the shared
        // callbackManager and the share dialog.
        Log.d("SininmSDK","FacebookInit");

        callbackManager = CallbackManager.Factory.create();
        // Callbacks registered here only fire if activityResult forwards the login activity's
        // result to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 登录成功的处理逻辑
                        AccessToken accessToken = loginResult.getAccessToken();
                        JSONObject returnJson=new JSONObject();
                        // A success without an access token is reported as result 2, the same as a
                        // cancel or an error.
                        if (accessToken!=null) {
                            String userID = accessToken.getUserId();
                            String token = accessToken.getToken();
                            try {
                                returnJson.put("logintype", "facebook");
                                returnJson.put("token", token);
                                returnJson.put("userid", userID);
                                // Success JSON holds logintype, token, userid and an int result of
                                // 0, the same shape the Google path sends.
                                returnJson.put("result", 0);
                                Log.i("SininmSDK", "facebook登录成功=" + returnJson.toString());
                                LoginCallbackHandle(returnJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMessage  = getExceptionMessage(e);
                                ShowNativeErrorLog("FacebookInit accessToken不为空 start");
                                ShowNativeErrorLog(errorMessage);
                                ShowNativeErrorLog("FacebookInit accessToken不为空 end");
                            }
                        }else{
                            try {
                                // If building this JSON throws, no login callback is sent; only
                                // the native error log records it.
                                returnJson.put("result", 2);
                                LoginCallbackHandle(returnJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMessage  = getExceptionMessage(e);
                                ShowNativeErrorLog("FacebookInit accessToken为空 start");
                                ShowNativeErrorLog(errorMessage);
                                ShowNativeErrorLog("FacebookInit accessToken为空 end");
                            }
                            Log.i("SininmSDK", "facebook登录返回的accessToken为null");
                        }


                    }
                    @Override
                    public void onCancel() {
                        JSONObject returnJson=new JSONObject();
                        try {
                            // A cancel is reported as failure code 2 without logging the user out.
                            returnJson.put("result", 2);
                            LoginCallbackHandle(returnJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 登录取消的处理逻辑
                        Log.i("SininmSDK", "facebook登录取消");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i("SininmSDK", "facebook登录失败"+exception);
                        JSONObject returnJson=new JSONObject();
                        try {
                            returnJson.put("result", 2);
                            LoginCallbackHandle(returnJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clears any partial session after an error, so the next FacebookLogin
                        // takes the interactive path.
                        LoginManager.getInstance().logOut();
                        // 登录出错的处理逻辑
                    }
                });
        // Builds the share dialog now so showShare normally finds it ready.
        initFBShare(getGameActivity());

    }


    //google初始化
    private void GoogleInit(String clientId){
        // With no activity the client stays null; GoogleLogin will then call this again through
        // googleRunnable.
        if(getGameActivity()!=null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientId)
                    .requestEmail()
                    .build();
            // Written from the background thread that runs googleRunnable; the field is volatile
            // so the UI thread sees the finished client.
            mGoogleSignInClient = GoogleSignIn.getClient(getGameActivity(), gso);
        }else{
            Log.i("SininmSDK", "google登录传入的activity为null");
        }
    }


    /**
     * Logs the key hash, sets up Facebook on the calling thread and builds the Google client on a
     * new thread, so mGoogleSignInClient can still be null briefly after this returns.
     */
    @Override
    protected void onInit() {
        // 打印应用签名的KeyHash
        printKeyHash(getGameActivity());
        FacebookInit();
        // The resource lookup for the client id and the option building run off the caller's
        // thread.
        new Thread(googleRunnable).start();
    }

    @Override
    protected void start() {

    }

    @Override
    protected void restart() {

    }

    /**
     * Reads the string resource named clientId and builds the Google client with it; used both at
     * init and as a synchronous fallback.
     */
    private final Runnable googleRunnable = new Runnable() {
        @Override
        public void run() {
            GoogleInit(ResourceUtil.getString(getGameActivity(), "clientId"));

        }
    };



    /**
     * Dispatches on the exact strings "google" and "facebook"; any other value does nothing and
     * sends no callback.
     */
    @Override
    protected void showLogin(String loginType, boolean needLogin) {

        LoginType = loginType;
        isNewLogin = needLogin;
        Log.e("SininmSDK","LoginType Start!"+LoginType);
        // Resets the retry budget for each new login request.
        loginCount=1;
        if(loginType.equals("google")){
            GoogleLogin(needLogin);
        }else if(loginType.equals("facebook")){
            FacebookLogin(needLogin);
        }
    }

    /**
     * Reuses a cached, unexpired Google account unless needLogin forces a fresh sign-in; otherwise
     * starts the sign-in activity, whose result returns through activityResult and
     * GoogleAgainRequest.
     */
    private void GoogleLogin(boolean needLogin) {

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getGameActivity());
        // needLogin true always skips the cached account, so it is how the caller forces an
        // account switch.
        if(account!=null&&!account.isExpired()&&!needLogin){
            Log.i("SininmSDK", "token不为空，直接获取数据");
            String id =account.getId();
            String idtoken = account.getIdToken();
            JSONObject returnJson=new JSONObject();
            Log.i("SininmSDK", "google登录成功前" + loginCount);
            try {
                returnJson.put("logintype", "google");
                returnJson.put("userid", id);
                returnJson.put("token", idtoken);
                returnJson.put("result", 0);
                Log.i("SininmSDK", "google登录成功=" + returnJson.toString());
                LoginCallbackHandle(returnJson.toString());
                loginCount = 1;

                Log.i("SininmSDK", "google登录成功后" + loginCount);
            } catch (JSONException e) {
                // On a JSON failure a result-2 callback is sent first, then the retry counter
                // decides whether to try again or raise OnLoginError.
                try {
                    returnJson.put("result", 2);
                    LoginCallbackHandle(returnJson.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    String errorMessage  = getExceptionMessage(jsonException);
                    ShowNativeErrorLog("GoogleLoginAccessToken没有过期 in start");
                    ShowNativeErrorLog(errorMessage);
                    ShowNativeErrorLog("GoogleLoginAccessToken没有过期 in end");
                    OnLoginError("1");
                }

                // With loginCount starting at 1 this branch allows three retries; on the fourth
                // failure the counter is 4 and the error path runs.
                if(loginCount<=3){
                    Log.i("SininmSDK", "google登录失败，第" + loginCount  + "次请求");
                    loginCount++;
                    GoogleLogin(isNewLogin);
                }else {
                    e.printStackTrace();
                    String errorMessage  = getExceptionMessage(e);
                    ShowNativeErrorLog("GoogleLoginAccessToken没有过期 out start");
                    ShowNativeErrorLog(errorMessage);
                    ShowNativeErrorLog("GoogleLoginAccessToken没有过期 out end");
                    loginCount=1;
                    Log.i("SininmSDK", "google登录失败3次了");
                    OnLoginError("1");
                }

            }

        }else{
            Log.i("SininmSDK", "token为空，手动拉取google登录");
            // Covers a login requested before the init thread finished; the client is then built
            // synchronously on this thread.
            if (mGoogleSignInClient == null) {
                googleRunnable.run();
            }
            // The sign-in intent carries the id-token and email options, so the result can yield
            // the id token sent as "token".
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            getGameActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * Uses the current unexpired Facebook access token unless needLogin is true; otherwise starts
     * the Facebook login activity, whose result reaches the callbacks registered in FacebookInit.
     */
    private void FacebookLogin(boolean needLogin) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Same cache rule as GoogleLogin: a live token and needLogin false skip the login screen.
        if (accessToken != null  && !accessToken.isExpired() &&!needLogin) {
            Log.i("SininmSDK", "token不为空，直接获取数据");
            String userId = accessToken.getUserId();
            String token = accessToken.getToken();
            JSONObject returnJson=new JSONObject();
            Log.i("SininmSDK", "facebook登录成功前" + loginCount);
            try {
                returnJson.put("logintype", "facebook");
                returnJson.put("token", token);
                returnJson.put("userid", userId);
                returnJson.put("result", 0);
                Log.i("SininmSDK", "facebook登录成功=" + returnJson.toString());
                LoginCallbackHandle(returnJson.toString());
                loginCount = 1;
                Log.i("SininmSDK", "facebook登录成功后" + loginCount);
            } catch (JSONException e) {
                try {
                    returnJson.put("result", 2);
                    LoginCallbackHandle(returnJson.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    String errorMessage  = getExceptionMessage(e);
                    ShowNativeErrorLog("FacebookLogin in start");
                    ShowNativeErrorLog(errorMessage);
                    ShowNativeErrorLog("FacebookLogin in end");
                    OnLoginError("2");
                }

                if(loginCount<=3){
                    Log.i("SininmSDK", "facebook登录失败，第" + loginCount  + "次请求");
                    loginCount++;
                    GoogleLogin(isNewLogin);
                }else {
                    e.printStackTrace();
                    String errorMessage  = getExceptionMessage(e);
                    ShowNativeErrorLog("FacebookLogin out start");
                    ShowNativeErrorLog(errorMessage);
                    ShowNativeErrorLog("FacebookLogin out end");
                    loginCount=1;
                    Log.i("SininmSDK", "facebook登录失败3次了");
                    OnLoginError("2");
                }

            }

        }else{
            Log.i("SininmSDK", "token为空，手动拉取facebook登录");
            // Requests only the public_profile permission; the outcome comes back asynchronously
            // through callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(getGameActivity(), Arrays.asList("public_profile"));
        }
    }

    /**
     * Signs out of both providers so the next showLogin shows account selection; the Google
     * sign-out only logs its outcome and sends no callback to the game.
     */
    @Override
    protected void showLogout() {
        // The client may still be null if init has not finished, in which case the Google sign-out
        // is skipped.
        if (mGoogleSignInClient != null) {
            Task<Void> task=mGoogleSignInClient.signOut();
            if (task!=null){
                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.e("SininmSDK","谷歌切换账号成功");

                    }
                }).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.e("SininmSDK","谷歌切换账号完成");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("SininmSDK","谷歌切换账号失败"+e.getMessage());
                        Log.e("SininmSDK","谷歌切换账号失败"+e.getLocalizedMessage());
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.e("SininmSDK","谷歌切换账号取消");
                    }
                });
            }
        }
        // Facebook logout only runs when a token exists.
        if(AccessToken.getCurrentAccessToken()!=null) {
            LoginManager.getInstance().logOut();
        }
    }

    // Facebook图片分享，url为本地图片路径
    @Override
    protected void showShare(String url) {

        Log.i("SininmSDK",url);

        // When the dialog cannot show photo content, the app with that package name is launched if
        // installed; after launching, execution still falls through to the file check and share
        // below.
        if (!ShareDialog.canShow(SharePhotoContent.class)) {
            PackageManager packageManager = getGameActivity().getPackageManager();
            //通过应用的包名拿到应用的意图
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage("com.facebook.katana");

            //判断意图是否为空
            if(launchIntentForPackage != null) {
                // Only a failed launch ends the method here; a missing package leaves the intent
                // null and the share continues.
                try {
                    //拿到意图去打开
                    getGameActivity().startActivity(launchIntentForPackage);
                    Log.e("SininmSDK"," start activity com.facebook.katana");

                } catch (Exception e) {
                    //打开不成功进这里
                    Log.e("SininmSDK"," start activity failed intent = " + launchIntentForPackage + ", error msg = " + e.getMessage(), e);
                    return;
                }
            }
        }


        // url must be a local file path; a missing file ends the method without any share
        // callback.
        File file = new File(url);
        if(!file.exists()){
            Log.i("SininmSDK","Share IMG file no exists");
            return;
        }
        // The whole image is decoded at full size into memory.
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        Log.i("SininmSDK","开始分享");
        // Rebuilds the dialog if FacebookInit never ran, so the share callbacks are still
        // registered.
        if(shareDialog == null){
            initFBShare(getGameActivity());
        }
        // The share result reaches the callbacks in initFBShare only when activityResult forwards
        // it to callbackManager.
        shareDialog.show(content);
    }

    //初始化Facebook分享
    private void initFBShare(Activity mainContext){
        // Replaces any earlier dialog, so only the most recently built one is used by showShare.
        shareDialog = new ShareDialog(mainContext);
        // Creates the shared manager only when FacebookInit has not already done so, keeping one
        // manager for login and share.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // Every outcome is reported under the single key "error": "success", "cancel", or the
        // exception text.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i("SininmSDK","facebook分享成功");// Share succeeded
                JSONObject returnJson=new JSONObject();

                try {
                    returnJson.put("error", "success");
                    ShareCallbackHandle(returnJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancel() {
                Log.i("SininmSDK","facebook分享取消");// Share canceled

                JSONObject returnJson=new JSONObject();
                try {
                    returnJson.put("error", "cancel");
                    ShareCallbackHandle(returnJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(FacebookException e) {
                Log.i("SininmSDK","facebook分享败"+e);// Share error
                JSONObject returnJson=new JSONObject();
                try {
                    returnJson.put("error", e.toString());
                    ShareCallbackHandle(returnJson.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    // queryInventoryAsync：刷新支付信息；getProductsDesc：查询商品价格
    @Override
    protected void sininmSetAny(String key, String value) {
        // Each call starts another self-rescheduling poll, on top of the one started by billing
        // setup.
        if(key.equals("queryInventoryAsync")){
            queryPurchases();
        }

        // value is a semicolon-separated list of product ids, and the answer goes to the game
        // through sendMessage rather than a callback handler.
        if (key.equals("getProductsDesc")){ //请求价格
            if(!iap_is_ok){
                return;
            }
            // The work is started on a new thread, but querySkuDetails moves the billing call onto
            // the UI thread anyway.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // For example "gem_small;gem_big" becomes the two ids gem_small and gem_big;
                    // an empty value gives a list with one empty id.
                    List<String> skuList = Arrays.asList(value.split(";"));
                    querySkuDetails(skuList, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null) {
                                    JSONObject skus=new JSONObject();
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        try {
                                         // Maps each product id to its formatted price text, such
                                         // as gem_small to a localised price string; a JSON error
                                         // drops only that entry.
                                         skus.put(skuDetails.getSku(),skuDetails.getPrice());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Sent only on an OK response with a list; on failure the game
                                    // receives nothing.
                                    sendMessage(mGameObjectName, "OnQuerySuccessCallback", skus.toString());

                                }
                            }
                        }
                    });

                }
            }).start();
        }


    }

    /**
     * Builds an in-app product query and always runs it on the UI thread; the listener's callback
     * is the only way the result comes back.
     */
    private void querySkuDetails(List<String> skuList,SkuDetailsResponseListener skuDetailsResponseListener){
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(skuList)
                .build();
        // Both showPayment and the price query rely on this hop, so callers may invoke it from any
        // thread.
        getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingClient.querySkuDetailsAsync(skuDetailsParams,skuDetailsResponseListener);
            }
        });
    }



    /**
     * Empty; a settings request does nothing.
     */
    @Override
    protected void showSetting() {

    }

    // 检查Google Play服务是否可用
    private boolean checkPlayServices() {
        // Checks whether Google Play services are usable on this device.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getGameActivity());
        // A user-resolvable status shows the library's error dialog with request code 200; both
        // resolvable and unresolvable cases return false.
        if(status != ConnectionResult.SUCCESS) {
            if(GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance().getErrorDialog(getGameActivity(), status, 200).show();
            }
            return false;
        }
        return true;
    }

    // 调用Google支付，ext1作为角色ID传入
    @Override
    protected void showPayment(String orderID, String productID, String needPay, String currency, String iapSubject,
                               String iapDesc, String ext1) {
        // orderID, needPay, currency, iapSubject and iapDesc are not used below; only productID
        // and ext1 shape the purchase.
        Log.e(TAG, "显示付款");
        // Without a finished billing setup the game gets an immediate pay failure instead of
        // waiting.
        if(!iap_is_ok){
            Log.e(TAG, "showPayment: IAP not setup!");
            JSONObject returnJson=new JSONObject();

            try {
                returnJson.put("result", "1");
                PayCallbackHandle(returnJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Product details must be fetched first because the billing flow is built from a
        // SkuDetails object, not from a product id.
        querySkuDetails(Arrays.asList(productID), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                Log.e(TAG, "查询商品详情结果: "+billingResult.getResponseCode()+" , "+billingResult.getDebugMessage());
                // An unknown product id comes back as an empty list and is reported as result "1".
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK&&list!=null&&!list.isEmpty()){
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setObfuscatedAccountId(ext1)
                            .setObfuscatedProfileId(ext1)
                            .setSkuDetails(list.get(0))
                            .build();
                    // Opens the payment screen; a successful launch sends nothing here, the
                    // outcome arrives later in purchasesUpdatedListener.
                    BillingResult billingResults=billingClient.launchBillingFlow(getGameActivity(),billingFlowParams);
                    // Only a launch that the library refuses is reported here as a pay failure.
                    if( billingResults.getResponseCode()!=BillingClient.BillingResponseCode.OK){
                        JSONObject returnJson=new JSONObject();

                        try {
                            Log.e(TAG, "调起支付结果: "+billingResult.getResponseCode()+" , "+billingResult.getDebugMessage());
                            returnJson.put("result", "1");
                            PayCallbackHandle(returnJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }else{
                    // Covers a failed detail query or a missing product, each reported as result
                    // "1".
                    JSONObject returnJson=new JSONObject();

                    try {
                        returnJson.put("result", "1");
                        PayCallbackHandle(returnJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 处理Google登录结果，并转交Facebook回调
    @Override
    protected void activityResult(int requestCode, int resultCode, Intent data) {

        // Google sign-in results are routed by request code; every result, Google or not, is then
        // also given to the Facebook manager.
        if (requestCode == RC_SIGN_IN) {
            GoogleAgainRequest(data);
        }

        // The null check covers results arriving before FacebookInit or initFBShare created the
        // manager.
        if(callbackManager!=null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the signed-in account from the sign-in intent and reports id token and user id as a
     * success, or result 2 and OnLoginError("1") when no account comes back.
     */
    private void GoogleAgainRequest(Intent data){
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, sending control
            // to the retry block.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (task!=null&&account !=null) {
                String idtoken = account.getIdToken();
                String id =account.getId();
                JSONObject returnJson=new JSONObject();
                returnJson.put("logintype", "google");
                returnJson.put("token", idtoken);
                returnJson.put("userid", id);
                returnJson.put("result", 0);
                Log.i("SininmSDK", "google登录成功=" + returnJson.toString());
                loginCount = 1;
                Log.i("SininmSDK", "google登录成功后" + loginCount);
                LoginCallbackHandle(returnJson.toString());
            } else {
                JSONObject returnJson=new JSONObject();
                returnJson.put("result", 2);
                LoginCallbackHandle(returnJson.toString());
                Log.w("SininmSDK", "google account is null");
                OnLoginError("1");
            }
        } catch (Exception e) {
            // Retries with the same intent up to three times, using the same counter as the login
            // methods, before raising OnLoginError("1").
            if(loginCount<=3){
                Log.i("SininmSDK", "google登录失败，第" + loginCount  + "次请求");
                loginCount++;
                // Recursion with the same data; each level raises loginCount by one, so the depth
                // is bounded by the limit of 3.
                GoogleAgainRequest(data);
            }else {
                errorMessage=e.toString();
                Log.w("SininmSDK", "handleSignInResult:error", e);
                String errorMessage  = getExceptionMessage(e);
                ShowNativeErrorLog("GoogleSignInAccount start");
                ShowNativeErrorLog(errorMessage);
                ShowNativeErrorLog("GoogleSignInAccount end");
                loginCount=1;
                Log.i("SininmSDK", "登录失败3次了");
                OnLoginError("1");
            }

        }
    }

    //发生错误时获取异常的方法
    private String getExceptionMessage(Exception e) {
        //实例化一个StringWriter
        StringWriter errorDes = new StringWriter();
        //把e打印到新建的errorDes中
        e.printStackTrace(new PrintWriter(errorDes));
        //把errorDes转成字符串格式并返回
        return errorDes.toString();
    }

    //打印应用签名的KeyHash
    public static void printKeyHash(Context mainContext) {
        try {
            // Reads this app's own signing certificates and logs a Base64 digest of each, the form
            // Facebook asks developers to register.
            PackageInfo packageInfo = mainContext.getPackageManager().getPackageInfo(mainContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // One log line is written per signature; both lookup and digest exceptions are
            // swallowed with no output.
            for (Signature signature : packageInfo.signatures) {

                // A new digest per signature keeps each hash independent of the previous one.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // Base64.DEFAULT adds a trailing newline to the encoded text.
                String keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);

                Log.d("AAAA", "KeyHash :  " + keyHash);

            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }


    @Override
    protected void saveInstanceState(android.os.Bundle outState) {

    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void newIntent(Intent intent) {

    }

    @Override
    protected void stop() {

    }

    @Override
    protected void destroy() {

    }

    @Override
    protected void ExitApp() {

    }

    /**
     * Empty here, so the onCreate call and any other TrackEvent calls have no effect in this
     * class.
     */
    @Override
    protected void TrackEvent(String actionName, String dictCount) {

    }

    /**
     * Returns the passed value unchanged for every key.
     */
    @Override
    protected String sininmGetAny(String key, String value) {
        return value;
    }

    // facebook事件发送方法
    @Override
    protected void sendFBEvent(String actionName, String next, double money){
        // Lazily creates one Facebook event logger and reuses it for all later events.
        LogUtil.d("sendEvent value=" + actionName);

        // The logger is static, so it is shared by every instance of this class.
        if(appEventsLogger == null){
            appEventsLogger = AppEventsLogger.newLogger(getGameActivity());
        }

        // With an empty or null next, only the event name is logged and money is ignored.
        if(TextUtils.isEmpty(next)){
            appEventsLogger.logEvent(actionName);
        }else{
            // next becomes the parameter key and money its string value; for example next "price"
            // and money 4.99 log the parameter price = "4.99".
            Bundle bundle = new Bundle();
            bundle.putString(next,String.valueOf(money));
            appEventsLogger.logEvent(actionName,bundle);
        }
    }

    // 以下两个方法可辅助获取资源。
    public int getResId(String name, String type) {
        // Returns 0 when there is no application context; getIdentifier also returns 0 when no
        // resource of that name and type exists.
        Context context = getGameActivity().getApplicationContext();
        if (context == null) {
            Log.e("SininmSDK","context of getResId is null");
            return 0;
        }else{
            // Looks the name up in this app's own package, so type must be a resource type such as
            // "string" or "drawable".
            return getGameActivity().getApplicationContext().getResources().getIdentifier(name, type, getGameActivity().getApplicationContext().getPackageName());
        }
    }

    /**
     * Returns "" when there is no application context; otherwise resolves the name through
     * getResId and reads the string with that id.
     */
    public String getString(String name) {
        Context context = getGameActivity().getApplicationContext();
        if (context == null) {
            Log.e("SininmSDK","context of getString is null");
            return "";
        }else {
            // The id depends on the name matching a string resource in this app's package.
            int resID = getResId(name, "string");
            return getGameActivity().getApplicationContext().getString(resID);
        }
    }
}
