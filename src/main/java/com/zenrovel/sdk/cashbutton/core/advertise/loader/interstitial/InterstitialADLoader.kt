/*
 * Wraps an IGAWorks SSP interstitial ad for one placement and relays its events to an
 * IInterstitialADCallback. The init block builds the ad and sets the placement, current activity,
 * display extras and this object as listener. requestAD then starts a load; loaded, opened, closed
 * and both kinds of failure come back through the SSP listener methods below. show displays the ad
 * only once it reports loaded. release destroys the ad and clears the field, so later requests
 * report "loader is null" and show reports false.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial

import android.app.Activity
import android.graphics.Color
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.TAG
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.interstitial.InterstitialAd
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener
import java.lang.ref.WeakReference

internal class InterstitialADLoader(
    private val activity: Activity,
    private val placementID: String,
    private val callback: IInterstitialADCallback
) : IInterstitialEventCallbackListener, AdvertiseLoader {

    private val weakActivity = WeakReference(activity)
    private var interstitialAD: InterstitialAd? = null

    init {
        this.interstitialAD = InterstitialAd(this.weakActivity.get())
        this.interstitialAD?.let {
            it.setPlacementId(placementID)
            it.setCurrentActivity(this.weakActivity.get())
            // The extras include a 1500 ms cancelable time, a non-ending ad flag and a background
            // colour parsed from a hex string.
            it.setCustomExtras(
                hashMapOf(
                    "cancelableTimeMillis" to 1500,
                    "isEndingAd" to false,
                    "backgroundColor" to Color.parseColor("#4C000000")
                )
            )
            // The listener is registered last, so the SSP callbacks below only start after the ad
            // is fully configured.
            it.setInterstitialEventCallbackListener(this)
        }
    }

    override fun OnInterstitialClosed(reason: Int) {
        this.callback.onClosed()
        LogTracer.i { "$TAG -> InterstitialADLoader -> OnInterstitialClosed -> { reason:$reason }" }
    }

    override fun OnInterstitialLoaded() {
        this.callback.onLoaded()
        LogTracer.i { "$TAG -> InterstitialADLoader -> OnInterstitialLoaded" }
    }

    override fun OnInterstitialOpenFailed(code: SSPErrorCode?) {
        // A null error code is passed on as the message "unknown". Receive failures below use the
        // same mapping, so the callback cannot tell open and receive failures apart.
        this.callback.ondFailed(code?.errorMessage ?: "unknown")
        LogTracer.e { "$TAG -> InterstitialADLoader -> OnInterstitialOpenFailed -> { pid:$placementID, code:${code?.errorCode}, message:${code?.errorMessage} }" }
    }

    override fun OnInterstitialOpened() {
        this.callback.onOpened()
        LogTracer.i { "$TAG -> InterstitialADLoader -> OnInterstitialOpened" }
    }

    override fun OnInterstitialReceiveFailed(code: SSPErrorCode?) {
        this.callback.ondFailed(code?.errorMessage ?: "unknown")
        LogTracer.e { "$TAG -> InterstitialADLoader -> OnInterstitialReceiveFailed -> { pid:$placementID, code:${code?.errorCode}, message:${code?.errorMessage} }" }
    }

    /**
     * Nothing is forwarded on pause; only onResume reaches the SSP ad.
     */
    override fun onPause() {}

    override fun onResume() {
        this.interstitialAD?.onResume()
    }

    /**
     * If destroy throws, the exception is only logged and the field keeps the old ad.
     */
    override fun release() {
        try {
            this.interstitialAD?.destroy()
            this.interstitialAD = null
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> InterstitialADLoader -> release -> Exception(${e.message})" }
        }
    }

    override fun requestAD() {
        // When the device's API level is not allowed, no load is attempted and the callback gets
        // "apiLevelLimited".
        if (AppConstants.Device.allowAdsApiLevel) {
            this.interstitialAD?.let {
                it.loadAd()
                LogTracer.i { "$TAG -> InterstitialADLoader -> requestAD -> success" }
            } ?: run {
                this.callback.ondFailed("loader is null")
                LogTracer.i { "$TAG -> InterstitialADLoader -> requestAD -> fail(loader is null)" }
            }

        } else {
            this.callback.ondFailed("apiLevelLimited")
            LogTracer.e { "$TAG -> InterstitialADLoader -> requestAD -> apiLevelLimited" }
        }
    }

    fun isLoaded(): Boolean {
        // Returns false once release has cleared the ad.
        return this.interstitialAD != null && this.interstitialAD!!.isLoaded()
    }

    /**
     * The action gets true as soon as showAd is called, before the SDK reports the ad as opened.
     * Opening is reported separately through OnInterstitialOpened.
     */
    fun show(action: (result: Boolean) -> Unit = {}) {
        if (this.interstitialAD != null && this.interstitialAD!!.isLoaded()) {
            this.interstitialAD?.showAd()
            action(true)
        } else {
            action(false)
        }
    }

    companion object {
        const val NAME = "InterstitialADLoader"
    }
}
