// Stand-in for Play Billing's BillingFlowParams (a billing service that no registry here serves).
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public static class Builder {
        private BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            // The stand-in sells in-app products only.
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
