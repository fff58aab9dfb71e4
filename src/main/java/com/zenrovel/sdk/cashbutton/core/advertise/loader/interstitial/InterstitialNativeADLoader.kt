/*
 * Shows an IGAWorks SSP native ad as an overlay with a close button inside the current activity.
 * It inflates a layout that holds an IgawNativeAd view, then registers view binders for IGAW,
 * AdFit and Facebook Audience Network creatives, plus the placement and this object as listener.
 * requestAD starts the load, and load success, impression and load failure are forwarded to the
 * IInterstitialADCallback. show attaches the inflated layout to the activity's content view, and
 * the close button hides it and reports onClosed. release destroys the native ad view and clears
 * the reference.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.TAG
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.nativead.IgawNativeAd
import com.igaworks.ssp.part.nativead.binder.AdFitViewBinder
import com.igaworks.ssp.part.nativead.binder.FacebookViewBinder
import com.igaworks.ssp.part.nativead.binder.IgawViewBinder
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener
import java.lang.ref.WeakReference

@Suppress("UNNECESSARY_SAFE_CALL", "unused")
internal class InterstitialNativeADLoader(
    private val activity: Activity,
    private val placementID: String,
    private val callback: IInterstitialADCallback
) : INativeAdEventCallbackListener, AdvertiseLoader {
    private val weakActivity = WeakReference(activity)
    /**
     * The layout is inflated with no parent, so it is not attached here; show adds it to the
     * activity's content view later.
     */
    private val layout : View = LayoutInflater.from(this.weakActivity.get()).inflate(R.layout.component_ad_interstitial_native_layout, null)

    private var igawNativeAd : IgawNativeAd? = null

    init {
        // Closing only sets the layout to GONE and leaves it attached to the content view. A later
        // show makes it visible again.
        this.layout.findViewById<View>(R.id.iv_native_ad_close).setOnClickListener {
            this.layout.visibility = View.GONE
            this.callback.onClosed()
        }

        this.igawNativeAd = this.layout.findViewById(R.id.igawNativeAd)
        this.igawNativeAd?.also{ igawNativeAd ->
            igawNativeAd.setIgawViewBinder(
                IgawViewBinder.Builder(R.id.ly_native_ad_view)
                    .mainImageViewId(R.id.iv_native_ad_content)
                    .iconImageViewId(R.id.iv_native_ad_icon)
                    .titleViewId(R.id.tv_native_ad_title)
                    .descViewId(R.id.tv_native_ad_description)
                    .callToActionId(R.id.tv_native_ad_cta)
                    .build()
            )
            // AdFit creatives need their own layout, given with the AdFit container id.
            igawNativeAd.setAdFitViewBinder(
                AdFitViewBinder.Builder(
                    R.id.ly_native_adfit_view,
                    R.layout.component_ad_popup_adfit_native_layout // AdFit 광고 형식을 사용하기 위한 별도의 layout이 존재합니다.
                )
                    .titleViewId(R.id.adfit_tv_title_view)
                    .profileNameViewId(R.id.adfit_tv_body_view)
                    .profileIconViewId(R.id.adfit_profile_icon_view)
                    .callToActionButtonId(R.id.adfit_bt_call_to_action_button)
                    .mediaViewId(R.id.adfit_media_view)
                    .build()
            )
            igawNativeAd.setFacebookAudienceViewBinder(
                FacebookViewBinder.Builder(
                    R.id.fan_native_ad_view,
                    R.layout.component_ad_popup_fan_native_layout // Facebook Audience Network 전용 layout입니다.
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
            // The placement and listener are set only after all three binders are registered.
            igawNativeAd.setPlacementId(this.placementID)
            igawNativeAd.setNativeAdEventCallbackListener(this)
        }
    }

    override fun onPause() {

    }

    override fun onResume() {
    }

    /**
     * Clicks are only logged and are not reported to the callback.
     */
    override fun onClicked() {
        LogTracer.i { "$TAG -> InterstitialNativeADLoader -> onClicked" }
    }

    /**
     * An impression is reported to the callback as the ad being opened.
     */
    override fun onImpression() {
        this.callback.onOpened()
        LogTracer.i { "$TAG -> InterstitialNativeADLoader -> onImpression" }
    }

    /**
     * A null error code is passed on as "unknown".
     */
    override fun onNativeAdLoadFailed(code: SSPErrorCode?) {
        this.callback.ondFailed(code?.errorMessage ?: "unknown")
        LogTracer.e { "InterstitialNativeADLoader -> onNativeAdLoadFailed -> { pid:${placementID}, code:${code?.errorCode}, message:${code?.errorMessage} }" }
    }

    override fun onNativeAdLoadSuccess() {
        this.callback.onLoaded()
    }

    override fun release() {
        try {
            this.igawNativeAd?.destroy()
            this.igawNativeAd = null
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> InterstitialNativeADLoader -> release -> exception(${e.message})" }
        }
    }

    /**
     * There is no API-level check here. The only failure path is a released ad view.
     */
    override fun requestAD() {
        this.igawNativeAd?.let {
            it.loadAd()
            LogTracer.i { "$TAG -> InterstitialNativeADLoader -> requestAD -> success" }
        } ?: run {
            this.callback.ondFailed("loader is null")
            LogTracer.i { "$TAG -> InterstitialNativeADLoader -> requestAD -> fail(loader is null)" }
        }
    }

    fun isLoaded(): Boolean {
        return this.igawNativeAd != null && this.igawNativeAd!!.isLoaded()
    }

    fun show(action: (result: Boolean) -> Unit = {}) {
        // The ad must be loaded and the activity must still exist, otherwise the action gets
        // false.
        if (this.igawNativeAd != null && this.igawNativeAd!!.isLoaded() && this.weakActivity.get() != null) {
            val decorView = this.weakActivity.get()!!.findViewById<View>(android.R.id.content) as ViewGroup
            // The range is fixed at the starting child count, and each index above 0 removes the
            // current last child. For example, with 3 children it removes two views and leaves
            // only the first child. This also detaches this layout if an earlier show left it
            // after the first child.
            for (index in 0 until decorView.childCount) {
                if (index > 0) {
                    decorView.removeViewAt(decorView.childCount - 1)
                }
            }
            // Visibility is restored because the close button may have set it to GONE.
            this.layout.visibility = View.VISIBLE
            decorView.addView(this.layout)
            // The action gets true once the layout is attached. The callback's onOpened waits for
            // the ad's impression event.
            action(true)
        } else {
            action(false)
        }
    }

    companion object {
        const val NAME = "InterstitialNativeADLoader"
    }

}
