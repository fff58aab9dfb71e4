// Stand-in for the Kakao AdFit native ad SDK, which no registry serves: the views an ad is bound
// to. This stand-in keeps the ad's view and its title view, the ones its ads fill.
package com.kakao.adfit.ads.na;

import android.widget.ImageView;
import android.widget.TextView;

public class AdFitNativeAdLayout {
    final AdFitNativeAdView containerView;
    final TextView titleView;

    private AdFitNativeAdLayout(AdFitNativeAdView containerView, TextView titleView) {
        this.containerView = containerView;
        this.titleView = titleView;
    }

    public static class Builder {
        private final AdFitNativeAdView containerView;
        private TextView titleView;

        public Builder(AdFitNativeAdView containerView) {
            this.containerView = containerView;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            return this;
        }

        public Builder setProfileIconView(ImageView view) {
            return this;
        }

        public Builder setProfileNameView(TextView view) {
            return this;
        }

        public Builder setMediaView(AdFitMediaView view) {
            return this;
        }

        public AdFitNativeAdLayout build() {
            return new AdFitNativeAdLayout(containerView, titleView);
        }
    }
}
