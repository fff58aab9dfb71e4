// Stand-in for AdMob's LoadAdError (see MobileAds): why an ad couldn't be loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
