package com.android.billingclient.api;

/** Stand-in for Google Play Billing's listener (see BillingClient). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    /**
     * The BillingClient stub never calls this; the library calls it when the service connection
     * drops.
     */
    void onBillingServiceDisconnected();
}
