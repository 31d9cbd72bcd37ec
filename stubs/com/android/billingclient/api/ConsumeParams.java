package com.android.billingclient.api;

/** Stand-in for Google Play Billing's consume parameters (see BillingClient). */
public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the library, this raises no error when the purchase token is unset.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
