package com.zenvitec.adnadloader.adfit;

import android.view.View;

import com.zenvitec.adnadloader.AdnViewBinder;

/**
 * The CTA has no slot in the AdFit layout, so a tap on it is passed to the title view, which
 * AdFit binds as a click target: the CTA then opens the ad as the title does.
 */
final class CtaClickListener implements View.OnClickListener {
    private final AdnViewBinder binder;

    CtaClickListener(AdnViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        binder.getTitleTextView().performClick();
    }
}
