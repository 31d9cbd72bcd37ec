package com.facebook;

/**
 * Stand-in for Facebook's access token (a sign-in service, not rebuilt here; see LoginManager).
 * There is no current token until a login succeeds; a token lasts sixty days.
 */
public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final long expiresAt = System.currentTimeMillis() + LIFETIME_MILLIS;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Only a static field here; the library also saves the token to disk and broadcasts changes.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
