// Stand-in for Play Billing (com.android.billingclient:billing), a billing service that no
// registry here serves. It answers unpaid: it connects with OK, its purchase history is empty,
// and a launched billing flow buys nothing (the player cancels). Only a test's own call to
// recordPurchase stores a purchase of a sku on the device, after which the history and a launched
// flow for that sku report it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private SharedPreferences purchases;
    private PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.purchases = purchases(context);
        this.listener = listener;
    }

    private static SharedPreferences purchases(Context context) {
        return context.getSharedPreferences("billing-stand-in", Context.MODE_PRIVATE);
    }

    /** Tests only: the store records that this device has bought the sku. */
    public static void recordPurchase(Context context, String sku) {
        purchases(context).edit().putBoolean(sku, true).apply();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<Purchase> history = new ArrayList<>();
        for (String sku : purchases.getAll().keySet())
            history.add(new Purchase(sku));
        listener.onPurchaseHistoryResponse(BillingResponse.OK, history);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("Billing", "Billing flow for " + params.getSku());
        if (purchases.getBoolean(params.getSku(), false)) {
            List<Purchase> bought = new ArrayList<>();
            bought.add(new Purchase(params.getSku()));
            listener.onPurchasesUpdated(BillingResponse.OK, bought);
        } else {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.OK;
    }
}
