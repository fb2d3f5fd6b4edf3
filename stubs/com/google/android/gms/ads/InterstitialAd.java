// Stand-in for Google Mobile Ads' InterstitialAd (an ad service that no registry here serves):
// loadAd makes an ad loaded; show() of a loaded ad logs that it is shown and closes it at once.
// A shown ad is not loaded again until the next loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean isLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        isLoaded = true;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void show() {
        if (isLoaded) {
            isLoaded = false;
            Log.i("Ads", "Interstitial shown: " + adUnitId);
            if (adListener != null)
                adListener.onAdClosed();
        }
    }
}
