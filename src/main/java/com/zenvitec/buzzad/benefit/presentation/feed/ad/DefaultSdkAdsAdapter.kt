/*
 * Binds feed rows whose content is drawn by an SDK renderer taken from each native ad.
 * onCreateViewHolder inflates the feed ad layout as a NativeAdView and shows its media
 * placeholder. onBindViewHolder asks the base adapter for the ad's renderer. When one exists, it
 * hands the renderer a binder built from the row's views, sends SDK clicks to the row's
 * onSdkAdClicked, binds the CTA and event listener, then shows the row. When none exists, the row
 * is collapsed to zero size.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

class DefaultSdkAdsAdapter : SdkAdsAdapter<SdkAdsAdapter.NativeAdViewHolder>() {
    /**
     * Hiding sets GONE and shrinks the layout params to 0 by 0; showing restores full width and
     * content height. Reassigning layoutParams makes the new size take effect. The params come
     * from inflating against the parent, so they are not null here.
     */
    private fun setViewVisibility(view: View, visibility: Boolean) {
        val layoutParams = view.layoutParams
        if (visibility) {
            view.visibility = View.VISIBLE
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            view.visibility = View.GONE
            layoutParams.width = 0
            layoutParams.height = 0
        }
        view.layoutParams = layoutParams
    }

    private fun bindSdkNativeAd(
        view: NativeAdView,
        nativeAd: NativeAd,
    ) {
        val ctaView = view.findViewById<CtaView>(R.id.ctaView)
        // The presenter is created per bind and kept alive only by the listener below, which
        // rebinds it after clicks and participations.
        val ctaPresenter = CtaPresenter(ctaView)

        ctaPresenter.bind(nativeAd)

        val mediaView = view.findViewById<MediaView>(R.id.mediaView)
        (view as NativeAdView).apply {
            setMediaView(mediaView)
            this.setNativeAd(nativeAd)
            addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
                override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
                }

                override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
                    ctaPresenter.bind(nativeAd)
                }

                override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
                    ctaPresenter.bind(nativeAd)
                }

                override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
                }

                override fun onRewarded(
                    view: NativeAdView,
                    nativeAd: NativeAd,
                    result: RewardResult?,
                ) {
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_ad, parent, false) as NativeAdView
        val placeHolder = view.findViewById<View>(R.id.mediaViewPlaceHolder)
        // The media placeholder is shown for every new holder.
        placeHolder.visibility = View.VISIBLE
        return NativeAdViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: NativeAdViewHolder,
        nativeAd: NativeAd,
    ) {
        val view = holder.itemView as com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
        // A null renderer means this ad cannot be drawn by an SDK, so the row is collapsed
        // instead.
        val sdkRenderer = this.getSdkRendererFromNativeAd(nativeAd)
        if (sdkRenderer != null) {
            val containerView = view.findViewById<FrameLayout>(R.id.containerView)
            val textDescription = view.findViewById<TextView>(R.id.textDescription)
            // The same mediaView id is later looked up as a MediaView in bindSdkNativeAd.
            val mediaView = view.findViewById<FrameLayout>(R.id.mediaView)
            sdkRenderer.render(
                AdnViewBinder.Builder(containerView, textDescription, mediaView)
                    .setProfileIconView(view.findViewById(R.id.imageIcon))
                    .setProfileNameTextView(view.findViewById(R.id.textTitle))
                    .setCtaView(view.findViewById(R.id.ctaView))
                    .setSdkAdClickListener(object : SdkAdClickListener {
                        override fun onAdClicked(v: View) {
                            // SDK-reported clicks are forwarded to the NativeAdView.
                            view.onSdkAdClicked()
                        }
                    })
                    .setLogoIconView(view.findViewById(R.id.adTextIcon))
                    .build(),
            )
            // CTA binding and listener registration run only after the renderer has drawn into the
            // row.
            bindSdkNativeAd(view, nativeAd)
            // The row is restored to full width, because a recycled holder may have been collapsed
            // by an earlier bind.
            setViewVisibility(view, true)
        } else {
            setViewVisibility(view, false)
        }
    }
}
