// Stand-in for Play Billing's PurchasesUpdatedListener (a billing service that no registry here
// serves).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
