// Stand-in for AdMob's InitializationStatus (see MobileAds): the app reads nothing of it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
