// Stand-in for Google Play Billing's BillingFlowParams (early developer-preview API), which can't
// be had here. Only the members the app calls.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static class Builder {

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
