// Stand-in for the Kakao AdFit native ad SDK, which no registry serves: the settings of an ad request. This stand-in keeps none of them.
package com.kakao.adfit.ads.na;

public class AdFitNativeAdRequest {
    public static class Builder {
        public Builder setAdInfoIconPosition(AdFitAdInfoIconPosition position) {
            return this;
        }

        public Builder setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy policy) {
            return this;
        }

        public AdFitNativeAdRequest build() {
            return new AdFitNativeAdRequest();
        }
    }
}
