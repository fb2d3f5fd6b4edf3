// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that no
// registry here serves. It shows no real ad: see InterstitialAd and reward.RewardedVideoAd.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
