// Stand-in for Play Billing's PurchaseHistoryResponseListener (a billing service that no registry
// here serves).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
