// Stand-in for the Kakao AdFit native ad SDK, which no registry serves: the views an ad is bound to. This stand-in keeps none of them.
package com.kakao.adfit.ads.na;

import android.widget.ImageView;
import android.widget.TextView;

public class AdFitNativeAdLayout {
    public static class Builder {
        public Builder(AdFitNativeAdView containerView) {
        }

        public Builder setTitleView(TextView view) {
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
            return new AdFitNativeAdLayout();
        }
    }
}
