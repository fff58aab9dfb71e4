// Stand-in for AdMob's RewardItem (see MobileAds): the app reads nothing of it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
