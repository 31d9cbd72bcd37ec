/*
 * Robolectric tests of SininmSDK's static calls for Google and Facebook sign-in, logout, payment,
 * price and inventory queries, and photo sharing, run against stub service classes. Each call
 * names a callback, and its answers are read from GameHost.messages under "GameRoot." plus that
 * name, each answer a JSON string. Screens the SDK starts are taken from the activity's
 * Robolectric shadow and answered with receiveResult. Billing answers come through main-looper
 * posts, so payment steps are followed by GameHost.idle.
 */
package com.sdk.sininm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.game.player.GameHost;
import com.game.player.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.plugin.sininm.SininmSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SininmActivityTest {
    private Activity player;

    /**
     * Order matters: "GameRoot" is set before any call so answers are filed under it, and the
     * Google client is awaited before any login. The logout makes each test start signed out.
     */
    @Before
    public void startAndInit() throws Exception {
        player = GameHost.startFromLauncher(null);
        SininmSDK.initGameObject("GameRoot");
        GameHost.awaitGoogleClient();
        SininmSDK.logout("OnLogoutCallback");
    }

    /**
     * Removes the next screen started for a result and checks its action. If none was started,
     * started is null and the test fails there. Also serves the share screen.
     */
    private Intent signInScreen(String action) {
        ShadowActivity.IntentForResult started = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        return started.intent;
    }

    private void answerGoogleSignIn(String id, String idToken) {
        shadowOf(player).receiveResult(signInScreen(GoogleSignIn.ACTION_SIGN_IN), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken));
    }

    private void answerFacebookLogin(String userId, String token) {
        shadowOf(player).receiveResult(signInScreen(LoginManager.ACTION_LOGIN), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_TOKEN, token));
    }

    private static void assertLoggedIn(String loginType, String token, String userId) throws Exception {
        JSONObject result = last("GameRoot.OnLoginCallback");
        assertEquals(loginType, result.getString("logintype"));
        assertEquals(token, result.getString("token"));
        assertEquals(userId, result.getString("userid"));
        assertEquals(0, result.getInt("result"));
    }

    /**
     * The newest answer counts, so earlier ones on the same callback don't interfere; if there is
     * none at all, the test fails and names the callback.
     */
    private static JSONObject last(String objectMethod) throws Exception {
        List<String> messages = GameHost.messages(objectMethod);
        assertFalse(objectMethod + " not received", messages.isEmpty());
        return new JSONObject(messages.get(messages.size() - 1));
    }

    @Test
    public void googleLoginAnswersTheCallbackWithTheSignedInAccount() throws Exception {
        SininmSDK.login("google", "0", "OnLoginCallback");
        // Peek leaves the screen in place for answerGoogleSignIn to take; its client id must be
        // R.string.clientId.
        Intent screen = shadowOf(player).peekNextStartedActivityForResult().intent;
        assertEquals(player.getString(R.string.clientId), screen.getStringExtra(GoogleSignIn.EXTRA_CLIENT_ID));

        answerGoogleSignIn("g-1", "tok-1");

        assertLoggedIn("google", "tok-1", "g-1");
    }

    @Test
    public void googleLoginUsesTheCachedAccountUnlessStateIsZero() throws Exception {
        SininmSDK.login("google", "0", "OnLoginCallback");
        answerGoogleSignIn("g-2", "tok-2");

        // State "1" with a signed-in account answers at once: no screen is started, and the reply
        // goes to the callback named here. getNext is null because answerGoogleSignIn already took
        // the first screen.
        SininmSDK.login("google", "1", "OnCachedLogin");
        assertNull(shadowOf(player).getNextStartedActivityForResult());
        assertEquals("g-2", last("GameRoot.OnCachedLogin").getString("userid"));

        // State "0" opens the screen again despite the cached account.
        SininmSDK.login("google", "0", "OnCachedLogin");
        signInScreen(GoogleSignIn.ACTION_SIGN_IN);
    }

    @Test
    public void googleSignInFailureRetriesThenReportsTheError() throws Exception {
        SininmSDK.login("google", "0", "OnLoginCallback");
        shadowOf(player).receiveResult(signInScreen(GoogleSignIn.ACTION_SIGN_IN), Activity.RESULT_CANCELED, null);

        // One cancelled screen gives no login answer, three ShowNativeErrorLog messages and
        // exactly one OnLoginError of "1".
        assertTrue(GameHost.messages("GameRoot.OnLoginCallback").isEmpty());
        assertEquals(3, GameHost.messages("GameRoot.ShowNativeErrorLog").size());
        assertEquals(List.of("1"), GameHost.messages("GameRoot.OnLoginError"));
    }

    @Test
    public void facebookLoginAnswersTheCallbackWithTheToken() throws Exception {
        SininmSDK.login("facebook", "0", "OnLoginCallback");
        answerFacebookLogin("f-1", "fb-tok");

        assertLoggedIn("facebook", "fb-tok", "f-1");
    }

    @Test
    public void facebookCancelAndErrorGiveResultTwo() throws Exception {
        SininmSDK.login("facebook", "0", "OnLoginCallback");
        shadowOf(player).receiveResult(signInScreen(LoginManager.ACTION_LOGIN), Activity.RESULT_CANCELED, null);
        assertEquals(2, last("GameRoot.OnLoginCallback").getInt("result"));

        // A new callback name keeps the cancel answer out of last. An OK result without user id or
        // token extras must also give 2 and leave no current token.
        SininmSDK.login("facebook", "0", "OnLoginError2");
        shadowOf(player).receiveResult(signInScreen(LoginManager.ACTION_LOGIN), Activity.RESULT_OK, new Intent());
        assertEquals(2, last("GameRoot.OnLoginError2").getInt("result"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void logoutSignsOutOfGoogleAndClearsTheFacebookToken() throws Exception {
        SininmSDK.login("google", "0", "OnLoginCallback");
        answerGoogleSignIn("g-3", "tok-3");
        SininmSDK.login("facebook", "0", "OnLoginCallback");
        answerFacebookLogin("f-3", "fb-3");
        assertNotNull(AccessToken.getCurrentAccessToken());

        // One logout ends both sessions.
        SininmSDK.logout("OnLogoutCallback");

        assertNull(GoogleSignIn.getLastSignedInAccount(player));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void payWhenTheUserDoesNotPayGivesResultOne() throws Exception {
        // The SKU is on sale but never marked paid, so the billing stub's flow ends as
        // USER_CANCELED and exactly one {"result":"1"} must come back.
        BillingClient.putOnSale("gem_60", "$0.99");
        SininmSDK.doPay("order-1", "gem_60", "0.99", "USD", "Gems", "60 gems", "role-42", "OnPayCallback");
        GameHost.idle();

        assertEquals(List.of("{\"result\":\"1\"}"), GameHost.messages("GameRoot.OnPayCallback"));
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        BillingClient.putOnSale("gem_300", "$4.99");
        // The purchase markPaid adds has a random UUID token and an order id of "GPA." plus a
        // UUID, which the startsWith check relies on. The seventh doPay argument must come back as
        // developerPayload.
        BillingClient.markPaid("gem_300");
        SininmSDK.doPay("order-2", "gem_300", "4.99", "USD", "Gems", "300 gems", "role-7", "OnPayCallback");
        GameHost.idle();

        JSONObject result = last("GameRoot.OnPayCallback");
        assertEquals("0", result.getString("result"));
        assertEquals("gem_300", result.getString("productId"));
        assertEquals("role-7", result.getString("developerPayload"));
        assertTrue(result.getString("orderId").startsWith("GPA."));
        assertFalse(result.getString("token").isEmpty());

        // The repeat gives "1" because the billing stub only finds a purchase while it is owned,
        // and only consumeAsync removes it; so the first purchase was consumed.
        SininmSDK.doPay("order-3", "gem_300", "4.99", "USD", "Gems", "300 gems", "role-7", "OnPayAgain");
        GameHost.idle();
        assertEquals("1", last("GameRoot.OnPayAgain").getString("result"));
    }

    @Test
    public void payForASkuNotOnSaleGivesResultOne() throws Exception {
        // no_such_sku is never on sale, so the answer is "1" and no screen is started.
        SininmSDK.doPay("order-4", "no_such_sku", "1", "USD", "x", "x", "role-1", "OnPayCallback");
        GameHost.idle();

        assertEquals("1", last("GameRoot.OnPayCallback").getString("result"));
        assertNull(shadowOf(player).getNextStartedActivityForResult());
    }

    @Test
    public void pricesAndPendingPurchasesAreReported() throws Exception {
        BillingClient.putOnSale("sku_a", "$1.99");
        BillingClient.putOnSale("sku_b", "$9.99");
        // SKUs go as one ;-separated string. sku_c is not on sale, so the price map holds exactly
        // the two others. The answer is polled for up to 500 × 10 ms, about 5 s.
        SininmSDK.SininmSetAny("getProductsDesc", "sku_a;sku_b;sku_c");
        for (int i = 0; i < 500 && GameHost.messages("GameRoot.OnQuerySuccessCallback").isEmpty(); i++) {
            Thread.sleep(10);
            GameHost.idle();
        }
        JSONObject prices = last("GameRoot.OnQuerySuccessCallback");
        assertEquals("$1.99", prices.getString("sku_a"));
        assertEquals("$9.99", prices.getString("sku_b"));
        assertEquals(2, prices.length());

        SininmSDK.doPay("order-5", "sku_c", "1", "USD", "x", "x", "role-1", "OnPayCallback");
        BillingClient.markPaid("sku_a");
        SininmSDK.SininmSetAny("queryInventoryAsync", "");
        GameHost.idle();
        assertEquals("sku_a", last("GameRoot.OnPayCallback").getString("productId"));
        // Counting the "1" from the sku_c payment, there must be exactly two messages. The second
        // query must not report sku_a again, which with the billing stub means sku_a's purchase
        // was consumed.
        SininmSDK.SininmSetAny("queryInventoryAsync", "");
        GameHost.idle();
        assertEquals(2, GameHost.messages("GameRoot.OnPayCallback").size());
    }

    @Test
    public void shareSendsThePictureAndReportsTheOutcome() throws Exception {
        // A real 40×30 PNG, so the width check proves the shared bitmap came from this file.
        File picture = new File(player.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SininmSDK.ShowShare(picture.getPath());
        Intent share = signInScreen(ShareDialog.ACTION_SHARE);
        List<Bitmap> photos = share.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS);
        assertEquals(40, photos.get(0).getWidth());

        // RESULT_OK is reported as error "success", and RESULT_CANCELED as "cancel".
        shadowOf(player).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals("success", last("GameRoot.OnShareCallback").getString("error"));

        SininmSDK.ShowShare(picture.getPath());
        shadowOf(player).receiveResult(signInScreen(ShareDialog.ACTION_SHARE), Activity.RESULT_CANCELED, null);
        assertEquals("cancel", last("GameRoot.OnShareCallback").getString("error"));
    }

    @Test
    public void shareOfAMissingFileSharesNothing() throws Exception {
        SininmSDK.ShowShare(new File(player.getCacheDir(), "missing.png").getPath());

        assertNull(shadowOf(player).getNextStartedActivityForResult());
    }
}
