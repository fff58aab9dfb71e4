// Stand-in for AdMob's RequestConfiguration (see MobileAds): the defaults, which the app doesn't change.
package com.google.android.gms.ads;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
