// Stand-in for the Kakao AdFit native ad SDK, which no registry serves: the view an AdFit ad is shown in.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFitNativeAdView extends FrameLayout {
    public AdFitNativeAdView(Context context) {
        super(context);
    }
}
