/*
 * Sets a CtaView's text from a NativeAd on each bind. It shows the participated text once the user
 * has taken part; otherwise, while reward remains, the reward string with the reward and the call
 * to action; otherwise the call to action alone. The selection state follows participation.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.text.TextUtils;

import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

/**
 * Writes the call to action: the reward still to be had before it, or that the user has taken
 * part.
 */
public class CtaPresenter {
    private final CtaView ctaView;

    public CtaPresenter(CtaView ctaView) {
        this.ctaView = ctaView;
    }

    public void bind(NativeAd nativeAd) {
        String callToAction = nativeAd.getAd().getCallToAction();
        // An ad with a null or empty call to action falls back to the default string.
        if (TextUtils.isEmpty(callToAction)) {
            callToAction = ctaView.getContext().getString(R.string.bz_cta_default);
        }
        if (nativeAd.isParticipated()) {
            ctaView.setText(R.string.bz_cta_participated);
        } else if (nativeAd.getAvailableReward() > 0) {
            ctaView.setText(ctaView.getContext().getString(R.string.bz_cta_reward, nativeAd.getAvailableReward(), callToAction));
        } else {
            ctaView.setText(callToAction);
        }
        ctaView.setSelected(nativeAd.isParticipated());
    }
}
