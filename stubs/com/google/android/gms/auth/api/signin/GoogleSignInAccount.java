package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Google account signed in (see GoogleSignIn); its sign-in lasts an hour.
 */
public class GoogleSignInAccount {
    private static final long LIFETIME_MILLIS = 60 * 60 * 1000;

    private final String id;
    private final String idToken;
    private final long expiresAt = System.currentTimeMillis() + LIFETIME_MILLIS;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
