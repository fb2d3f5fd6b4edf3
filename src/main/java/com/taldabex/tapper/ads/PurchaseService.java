/*
 * Tracks whether the user owns the one-time "no_ads" in-app product through Google Play Billing,
 * and caches the answer in the shared "tapper" preferences. The constructor loads the cached
 * flags. Only when no purchase is cached does it build a billing client, whose listener records
 * new purchases, and connect it; after the connection succeeds, one purchase-history query
 * restores an earlier purchase. noAds starts the purchase flow. Billing callbacks arrive
 * asynchronously, so the flag can become true after construction, and nothing here sets it back to
 * false.
 */
package com.taldabex.tapper.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class PurchaseService {
    private boolean isNoAdsPurchased = false;
    /**
     * Becomes true after the first successful history query and is stored, so later instances skip
     * that query.
     */
    private boolean isGooglePlayBillingChecked = false;
    private SharedPreferences.Editor editor;
    /**
     * Stays null when a purchase was already cached, because the constructor then builds no
     * client.
     */
    private BillingClient billingClient;

    public PurchaseService(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tapper", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        isNoAdsPurchased = sharedPreferences.getBoolean("isNoAdsPurchased", false);
        isGooglePlayBillingChecked = sharedPreferences.getBoolean("isGooglePlayBillingChecked", false);

        if (!isNoAdsPurchased) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                            // A null list or a non-OK code, such as a user cancel, leaves the
                            // flags and preferences untouched. An OK list without "no_ads" writes
                            // the current flag back unchanged.
                            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    if (purchase.getSku().equals("no_ads")) {
                                        isNoAdsPurchased = true;
                                        Log.w("Billing", "Billing by new No Ads");
                                    }
                                }

                                editor.putBoolean("isNoAdsPurchased", isNoAdsPurchased);
                                editor.apply();
                            }
                        }
                    })
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int billingResponseCode) {
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        Log.w("Billing", "Billing ok");

                        // Skipped once a history query has succeeded; new purchases are caught by
                        // the listener above.
                        if (!isGooglePlayBillingChecked) {
                            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                                    new PurchaseHistoryResponseListener() {
                                        @Override
                                        public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                                            // Only a successful response marks the history as
                                            // checked, so after a failed query the next
                                            // construction asks again.
                                            if (responseCode == BillingClient.BillingResponse.OK) {
                                                isGooglePlayBillingChecked = true;
                                                editor.putBoolean("isGooglePlayBillingChecked", isGooglePlayBillingChecked);

                                                if (purchasesList != null) {
                                                    for (Purchase purchase : purchasesList) {
                                                        if (purchase.getSku().equals("no_ads")) {
                                                            isNoAdsPurchased = true;
                                                            editor.putBoolean("isNoAdsPurchased", isNoAdsPurchased);
                                                            Log.w("Billing", "Billing by old No Ads");
                                                        }
                                                    }
                                                }

                                                // A single apply writes the checked flag and any
                                                // restored purchase together.
                                                editor.apply();
                                            }
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * The client is built whenever the flag was false at construction, and the flag never returns
     * to false, so this guard also ensures the client exists. The returned code is only logged;
     * the purchase result arrives through onPurchasesUpdated.
     */
    public void noAds(Activity activity) {
        if (!isNoAdsPurchased) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku("no_ads")
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            int responseCode = billingClient.launchBillingFlow(activity, flowParams);
            Log.w("Billing", "Billing response code: " + responseCode);
        }
    }

    public boolean isNoAdsPurchased() {
        return isNoAdsPurchased;
    }
}
