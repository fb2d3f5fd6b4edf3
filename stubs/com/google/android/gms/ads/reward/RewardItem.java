// Stand-in for Google Mobile Ads' RewardItem (an ad service that no registry here serves).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
