package com.google.android.gms.common.api;

/** Stand-in for Google Play services' failure with its status code (see GoogleSignIn). */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
