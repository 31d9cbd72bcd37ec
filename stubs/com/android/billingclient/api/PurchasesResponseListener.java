package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's listener (see BillingClient). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
