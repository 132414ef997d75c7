// Stand-in for Google Play Billing's PendingPurchasesParams (see BillingClient): the store stand-in
// has no pending purchases, so the setting changes nothing.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
