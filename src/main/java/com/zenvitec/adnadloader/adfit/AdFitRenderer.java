/*
 * Binds a loaded AdFit native ad to the host's views. render installs an optional click forwarder,
 * builds an AdFit layout from the views in the AdnViewBinder and binds the ad binder to it, while
 * destroy unbinds it. Building the layout rewraps the container and media frames so that AdFit's
 * own view types sit between each frame and its existing children.
 */
package com.zenvitec.adnadloader.adfit;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvitec.adnadloader.AdnViewBinder;
import com.zenvitec.adnadloader.R;
import com.zenvitec.adnadloader.SdkAdClickListener;
import com.zenvitec.adnadloader.SdkRenderer;
import com.kakao.adfit.ads.na.AdFitMediaView;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLayout;
import com.kakao.adfit.ads.na.AdFitNativeAdView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class AdFitRenderer implements SdkRenderer {
    private final AdFitNativeAdBinder binder;

    /**
     * Title and media views are always set; body, profile icon, profile name and CTA are optional
     * and skipped when null. The logo icon is required: without it a RuntimeException is thrown
     * after the container and media frames have already been rewrapped.
     */
    private AdFitNativeAdLayout buildLayout(AdnViewBinder binder) {
        AdFitNativeAdLayout.Builder builder = new AdFitNativeAdLayout.Builder(this.createNativeAdView(binder.getContainerView()))
                .setTitleView(binder.getTitleTextView())
                .setMediaView(this.createMediaView(binder.getMediaView()));
        if (binder.getBodyTextView() != null) {
            builder.setBodyView(binder.getBodyTextView());
        }

        if (binder.getProfileIconView() != null) {
            builder.setProfileIconView(binder.getProfileIconView());
        }

        if (binder.getProfileNameTextView() != null) {
            builder.setProfileNameView(binder.getProfileNameTextView());
        }

        if (binder.getCtaView() != null) {
            // The CTA view gets its own CtaClickListener instead of being registered with the
            // AdFit layout builder.
            binder.getCtaView().setOnClickListener(new CtaClickListener(binder));
        }

        ImageView adTextIconView = binder.getLogoIconView();
        if (adTextIconView != null) {
            adTextIconView.setImageResource(R.drawable.bz_ic_sdk_ad);
        } else {
            throw new RuntimeException("adTextIconView required for AdFit Native Ad");
        }

        return builder.build();
    }

    // Moves all children of parent into wrapper and puts wrapper inside parent.
    private void wrapChildren(FrameLayout parent, FrameLayout wrapper) {
        // The wrapper takes its width and height settings from the parent's layout params.
        wrapper.setLayoutParams(new FrameLayout.LayoutParams(parent.getLayoutParams()));
        // Children are collected first so the indexed loop is not disturbed by removals; then all
        // are removed and re-added in the same order under the wrapper, which becomes the parent's
        // only child. Example: a frame holding A and B ends up holding the wrapper, which holds A
        // then B.
        ArrayList views = new ArrayList();

        for (int i = 0; i <parent.getChildCount();) {
            views.add(parent.getChildAt(i));
            int i1 = i + 1;
            i = i1;
        }
        parent.removeAllViews();
        Iterator i = views.iterator();
        while(i.hasNext()){
            wrapper.addView((View)i.next());
        }
        parent.addView(wrapper);
    }

    @Override
    public void render(AdnViewBinder adnViewBinder) {
        Intrinsics.checkParameterIsNotNull(adnViewBinder, "adnViewBinder");
        // Without a host listener no AdFit click listener is installed.
        if(adnViewBinder.getSdkAdClickListener()!=null){
            this.setClickListener(adnViewBinder.getSdkAdClickListener());
        }

        AdFitNativeAdLayout layout = this.buildLayout(adnViewBinder);
        this.binder.bind(layout);
    }

    private final void setClickListener(final SdkAdClickListener listener){

        this.binder.setOnAdClickListener(new AdFitNativeAdBinder.OnAdClickListener() {
            @Override
            public void onAdClicked(View view) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                listener.onAdClicked(view);
            }
        });
    }

    private AdFitNativeAdView createNativeAdView(FrameLayout containerView) {
        Context context = containerView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "containerView.context");
        // The new AdFit view shares the container's context and takes over all of the container's
        // children.
        AdFitNativeAdView nativeAdView = new AdFitNativeAdView(context);
        this.wrapChildren(containerView, (FrameLayout)nativeAdView);
        return nativeAdView;
    }


    private AdFitMediaView createMediaView(FrameLayout mediaView) {

        Context context = mediaView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "mediaView.context");
        AdFitMediaView adfitMediaView = new AdFitMediaView(context);
        this.wrapChildren(mediaView, (FrameLayout)adfitMediaView);

        return adfitMediaView;
    }

    @Override
    public void destroy() {
        // Undoes the bind done in render.
        binder.unbind();
    }

    public AdFitRenderer(AdFitNativeAdBinder adFitNativeAdBinder) {
        Intrinsics.checkParameterIsNotNull(adFitNativeAdBinder, "adFitNativeAdBinder");
        this.binder = adFitNativeAdBinder;
    }
}
