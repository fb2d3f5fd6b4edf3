// Stand-in for Play Billing's Purchase (a billing service that no registry here serves).
package com.android.billingclient.api;

public class Purchase {
    private String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
