// Stand-in for Google Mobile Ads' RewardedVideoAd (an ad service that no registry here serves):
// loadAd makes a video loaded; show() of a loaded video logs that it is shown and plays it through
// at once: opened, started, completed, rewarded, closed. A shown video is not loaded again until
// the next loadAd. destroy lets go of the listener and the loaded video.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean isLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        isLoaded = true;
        if (listener != null)
            listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void show() {
        if (isLoaded) {
            isLoaded = false;
            Log.i("Ads", "Rewarded video shown: " + adUnitId);
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    public void destroy(Context context) {
        listener = null;
        isLoaded = false;
    }
}
