package com.facebook;

/** Stand-in for Facebook's result callback (see LoginManager and ShareDialog). */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
