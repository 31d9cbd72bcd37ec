package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt here). Nobody is signed in at first.
 * The sign-in screen is one this machine lacks: whoever plays the user answers its intent through
 * the activity result, with the account's id and id token in the extras EXTRA_ID and
 * EXTRA_ID_TOKEN; a result without them is a cancelled sign-in.
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    /** CommonStatusCodes.CANCELED's meaning: the user left the sign-in screen. */
    static final int STATUS_CANCELED = 16;

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The account is held in memory only, so it is gone after a restart; Google's keeps the
     * signed-in account in storage.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Task.forFailure(new ApiException(STATUS_CANCELED));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_ID_TOKEN));
        return Task.forResult(lastSignedInAccount);
    }
}
