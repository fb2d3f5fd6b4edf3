// Stand-in for Play Billing's BillingClientStateListener (a billing service that no registry here
// serves).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
