// Stand-in for AdMob's RewardedInterstitialAd (see MobileAds): the app only names the type.
package com.google.android.gms.ads.rewardedinterstitial;

public abstract class RewardedInterstitialAd {
}
