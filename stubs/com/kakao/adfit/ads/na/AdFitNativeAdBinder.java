// Stand-in for the Kakao AdFit native ad SDK, which no registry serves: a loaded ad, bound to its views.
package com.kakao.adfit.ads.na;

import android.view.View;

public interface AdFitNativeAdBinder {
    void bind(AdFitNativeAdLayout layout);

    void unbind();

    void setOnAdClickListener(OnAdClickListener listener);

    interface OnAdClickListener {
        void onAdClicked(View view);
    }
}
