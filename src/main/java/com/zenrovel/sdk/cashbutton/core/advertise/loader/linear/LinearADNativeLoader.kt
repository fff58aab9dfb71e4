/*
 * Loads a native ad by inflating a layout, taking the IgawNativeAd view inside it, and passing
 * load results to an ILinearADCallback. The init block sets the placement, registers this loader
 * as the event listener, and attaches two view binders: one for the default native layout and one
 * FacebookViewBinder with its own layout. requestAD starts the load, and onNativeAdLoadSuccess or
 * onNativeAdLoadFailed forward the outcome. Unlike the banner loader, there is no API level check,
 * and onPause and onResume do nothing. release destroys the ad and nulls the reference.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.linear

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

internal class LinearADNativeLoader(
    private val context: Context,
    private val placementID: String,
    private val callback: ILinearADCallback,
) : INativeAdEventCallbackListener, AdvertiseLoader {

    companion object {
        const val NAME = "LinearADNativeLoader"
    }

    /**
     * Read only in init, to get the context for LayoutInflater.
     */
    private val weakContext: WeakReference<Context> = WeakReference(context)
    /**
     * Set from findViewById in init, so it is null if the layout has no igawNativeAd view. In that
     * case requestAD reports failure through the null checks.
     */
    private var nativeAD: IgawNativeAd?

    init {
        // Inflated with a null parent, so nothing is attached. The root view is not kept, only the
        // ad view found inside it.
        nativeAD = LayoutInflater.from(weakContext.get())
            .inflate(R.layout.component_ad_linear_native_layout, null)
            .findViewById(R.id.igawNativeAd)

        // Each configuration step is wrapped in its own null check and is skipped when the view
        // was not found.
        nativeAD?.let {
            it.setPlacementId(placementID)
        }

        nativeAD?.let { it.setNativeAdEventCallbackListener(this) }
        nativeAD?.let {
            // Maps the icon, title, description and call-to-action asset ids inside
            // ly_native_ad_view.
            it.setIgawViewBinder(
                IgawViewBinder
                    .Builder(R.id.ly_native_ad_view)
                    .iconImageViewId(R.id.iv_native_ad_icon)
                    .titleViewId(R.id.tv_native_ad_title)
                    .descViewId(R.id.tv_native_ad_description)
                    .callToActionId(R.id.tv_native_ad_cta)
                    .build()
            )
        }

        nativeAD?.let {
            // Supplies a separate layout plus ids for the icon, ad choices container, call to
            // action, sponsored label, title and social context.
            it.setFacebookAudienceViewBinder(
                FacebookViewBinder
                    .Builder(R.id.fan_native_banner_ad_view, R.layout.component_ad_linear_banner_fan_native_layout)
                    .adIconViewId(R.id.avt_fan_native_icon_view)
                    .adChoicesLayoutId(R.id.avt_fan_ad_choices_container)
                    .callToActionId(R.id.avt_fan_native_ad_call_to_action)
                    .sponsoredViewId(R.id.avt_fan_native_ad_sponsored_label)
                    .titleViewId(R.id.avt_fan_native_ad_title)
                    .socialContextId(R.id.avt_fan_native_ad_social_context)
                    .build()
            )
        }
    }

    /**
     * Uses the ad view's isLoaded state, and returns false after release.
     */
    val isLoaded: Boolean
        get() = nativeAD?.isLoaded ?: false

    /**
     * Clicks and impressions are only logged and never reach callback.
     */
    override fun onClicked() {
        LogTracer.i { "$TAG -> LinearADNativeLoader -> onClicked" }
    }

    override fun onImpression() {
        LogTracer.i { "$TAG -> LinearADNativeLoader -> onImpression" }
    }

    /**
     * The error code may be null; the log handles that through safe calls.
     */
    override fun onNativeAdLoadFailed(code: SSPErrorCode?) {
        callback.onLoadFailed()
        LogTracer.e { "$TAG -> LinearADNativeLoader -> onNativeAdLoadFailed { code:${code?.errorCode}, message:${code?.errorMessage} }" }
    }

    override fun onNativeAdLoadSuccess() {
        // The IgawNativeAd view itself is passed on so the caller can place it. If release already
        // ran, failure is reported instead.
        if (nativeAD != null) {
            nativeAD?.let {
                callback.onLoadSuccess(it)
            }
            LogTracer.i { "$TAG -> LinearADNativeLoader -> onNativeAdLoadSuccess -> success" }
        } else {
            callback.onLoadFailed()
            LogTracer.i { "$TAG -> LinearADNativeLoader -> onNativeAdLoadSuccess -> fail(loader is null)" }
        }
    }

    override fun onPause() {
        // not implement
    }

    override fun onResume() {
        // not implement
    }

    /**
     * If destroy throws, the reference is not cleared and the exception is only logged.
     */
    override fun release() {
        try {
            nativeAD?.destroy()
            nativeAD = null
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> LinearADNativeLoader -> release -> Exception(${e.message})" }
        }
    }

    /**
     * There is no API level check here, unlike the banner loader's requestAD.
     */
    override fun requestAD() {
        if (nativeAD != null) {
            nativeAD?.loadAd()
            LogTracer.i { "$TAG -> LinearADNativeLoader -> requestAD -> success" }
        } else {
            callback.onLoadFailed()
            LogTracer.i { "$TAG -> LinearADNativeLoader -> requestAD -> fail(loader is null)" }
        }
    }
}
