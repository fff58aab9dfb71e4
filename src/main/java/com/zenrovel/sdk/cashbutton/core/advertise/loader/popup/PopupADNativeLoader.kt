/*
 * Turns a native ad view, taken from an inflated layout, into an advertise loader that reports
 * load results to an IPopupADCallback. The constructor inflates the layout, finds the IgawNativeAd
 * view, and sets its placement, its listener, and two binders that map ad fields onto view ids in
 * the layout. The native view is created only once, in init, and after release every requestAD
 * reports failure instead of rebuilding it. onPause and onResume do nothing here, and clicks and
 * impressions are only logged.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.popup

import android.content.Context
import android.view.LayoutInflater
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.TAG
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.nativead.IgawNativeAd
import com.igaworks.ssp.part.nativead.binder.FacebookViewBinder
import com.igaworks.ssp.part.nativead.binder.IgawViewBinder
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener
import java.lang.ref.WeakReference

internal class PopupADNativeLoader(
    private val context: Context,
    private val placementID: String,
    private val callback: IPopupADCallback
) : INativeAdEventCallbackListener, AdvertiseLoader {

    companion object {
        const val NAME = "PopupADNativeLoader"
    }

    private val weakContext = WeakReference(this.context)
    /**
     * This is null if the inflated layout has no view with the igawNativeAd id, or after release
     * has run.
     */
    private var nativeAD: IgawNativeAd?

    init {
        // The layout is inflated with no parent, so the ad view is not attached to any hierarchy
        // here, and on success the callback receives the view itself.
        this.nativeAD = LayoutInflater.from(this.weakContext.get())
            .inflate(R.layout.component_ad_popup_native_layout, null)
            .findViewById<IgawNativeAd>(R.id.igawNativeAd)
            .also { igawNativeAd ->
                igawNativeAd?.apply {
                    setPlacementId(placementID)
                    setNativeAdEventCallbackListener(this@PopupADNativeLoader)
                    // Binds the default native ad's main image, icon, title, description and
                    // call-to-action to views inside ly_native_ad_view.
                    setIgawViewBinder(
                        IgawViewBinder.Builder(R.id.ly_native_ad_view)
                            .mainImageViewId(R.id.iv_native_ad_content)
                            .iconImageViewId(R.id.iv_native_ad_icon)
                            .titleViewId(R.id.tv_native_ad_title)
                            .descViewId(R.id.tv_native_ad_description)
                            .callToActionId(R.id.tv_native_ad_cta)
                            .build()
                    )
                    // Gives a separate binder for Facebook Audience Network ads, which render into
                    // their own layout, component_ad_popup_fan_native_layout, with their own view
                    // ids, including an ad-choices container and a media view.
                    setFacebookAudienceViewBinder(
                        FacebookViewBinder.Builder(
                            R.id.fan_native_popup_ad_view,
                            R.layout.component_ad_popup_fan_native_layout
                        )
                            .adIconViewId(R.id.fan_native_ad_icon)
                            .adChoicesLayoutId(R.id.fan_ad_choices_container)
                            .callToActionId(R.id.fan_native_ad_call_to_action)
                            .adBodyViewId(R.id.fan_native_ad_body)
                            .mediaViewId(R.id.fan_native_ad_media)
                            .sponsoredViewId(R.id.fan_native_ad_sponsored_label)
                            .titleViewId(R.id.fan_native_ad_title)
                            .socialContextId(R.id.fan_native_ad_social_context)
                            .build()
                    )
                }
            }
    }

    override fun onClicked() {
        LogTracer.i { "PopupADNativeLoader -> onClicked" }
    }

    override fun onImpression() {
        LogTracer.i { "PopupADNativeLoader -> onImpression" }
    }

    /**
     * Only the log receives the error code, and the callback is told nothing more than that the
     * load failed.
     */
    override fun onNativeAdLoadFailed(code: SSPErrorCode?) {
        this.callback.onLoadFailed()
        LogTracer.e { "$TAG -> $NAME -> onNativeAdLoadFailed { code:${code?.getErrorCode()}, message:${code?.getErrorMessage()} }" }
    }

    override fun onNativeAdLoadSuccess() {
        // A success that arrives after release finds nativeAD null and is reported as a failure.
        if (this.nativeAD != null) {
            this.callback.onLoadSuccess(iAdBase = this.nativeAD!!)
            LogTracer.i { "$TAG -> $NAME -> onNativeAdLoadSuccess -> success" }
        } else {
            this.callback.onLoadFailed()
            LogTracer.i { "$TAG -> $NAME -> onNativeAdLoadSuccess -> fail(loader is null)" }
        }
    }


    /**
     * The native ad view gets no pause or resume forwarding from this loader.
     */
    override fun onPause() = Unit

    override fun onResume() = Unit

    override fun release() {
        try {
            this.nativeAD?.destroy()
            // Nothing recreates the view after this, so this loader cannot load ads again.
            this.nativeAD = null
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> $NAME -> release -> exception(${e.message})" }
        }
    }

    override fun requestAD() {
        // Unlike the banner loader, there is no device API-level check before loading here.
        if (this.nativeAD != null) {
            this.nativeAD!!.loadAd()
            LogTracer.i { "$TAG -> $NAME -> requestAD -> success" }
        } else {
            this.callback.onLoadFailed()
            LogTracer.i { "$TAG -> $NAME -> requestAD -> fail(loader is null)" }
        }
    }
}
