/*
 * Wraps one interstitial video ad from the ad SDK for a single placement and forwards its load,
 * open, close and failure events to the supplied callback. The constructor builds the SDK ad and
 * registers this loader as its listener. requestAD starts a load and arms a 15-second timer on the
 * main looper. Whichever happens first decides the outcome: an SDK event sets isEvent, so the
 * timer stays quiet; a timer that fires first sets isEventSend, which mutes every later event.
 * show only displays the ad once the SDK reports it ready, and release cancels the timer and
 * destroys the ad.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.TAG
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.video.IgawInterstitialVideoAd
import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener
import java.lang.ref.WeakReference

class InterstitialVideoADLoader(
    private val context: Context,
    private val placementID: String,
    private val callback: IInterstitialADCallback
) : IInterstitialVideoAdEventCallbackListener, AdvertiseLoader {

    companion object {
        const val NAME = "InterstitialADLoader"
    }

    /**
     * Read only once, in init, while the context property still holds the same object strongly, so
     * get() returns it there.
     */
    private val weakContext: WeakReference<Context?> = WeakReference(this.context)
    private var igawInterstitialVideoAd: IgawInterstitialVideoAd? = null
    private val leakHandler: LeakHandler = LeakHandler()
    /**
     * isEvent is set by any SDK event and stops the timeout report. isEventSend is set once the
     * timeout has reported and mutes every later event. requestAD clears both.
     */
    private var isEvent: Boolean = false
    private var isEventSend: Boolean = false

    init {
        this.igawInterstitialVideoAd = IgawInterstitialVideoAd(this.weakContext.get()).apply {
            setPlacementId(placementID)
            setNetworkScheduleTimeout(3)
            setEventCallbackListener(this@InterstitialVideoADLoader)
        }
    }

    /**
     * Handles no messages; it only runs and cancels the timeout runnable that requestAD posts.
     */
    private class LeakHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {}
    }

    /**
     * False before the SDK reports ready, and always false after release because the ad is null
     * then.
     */
    val isLoaded: Boolean
        get() = (this.igawInterstitialVideoAd?.isReady() ?: false)

    override fun onPause() {
        this.igawInterstitialVideoAd?.onPause()
    }

    override fun onResume() {
        this.igawInterstitialVideoAd?.onResume()
    }

    override fun release() {
        // Cancels a pending timeout so it cannot report after the ad is gone. If destroy throws,
        // the null assignment is skipped and the ad stays set.
        this.leakHandler.removeCallbacksAndMessages(null)
        try {
            this.igawInterstitialVideoAd?.destroy()
            this.igawInterstitialVideoAd = null
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> ${NAME} -> release -> exception(${e.message})" }
        }
    }

    override fun requestAD() {
        // Clearing the old timer and both flags first stops an earlier request's timer from
        // failing this one, and unmutes events after an earlier timeout.
        this.leakHandler.removeCallbacksAndMessages(null)
        this.isEvent = false
        this.isEventSend = false
        val allowAdsApiLevel = AppConstants.Device.allowAdsApiLevel
        // Reports failure right away through the normal failure path, which sets isEvent, and arms
        // no timer.
        if (!allowAdsApiLevel) {
            this.OnInterstitialVideoAdOpenFalied()
            LogTracer.e { "$TAG -> ${NAME} -> requestAD -> allowAdsApiLevel" }
            return
        }

        this.igawInterstitialVideoAd?.let {
            it.loadAd()
            // report a failure if no ad event arrives within 15 seconds
            this.leakHandler.postDelayed({
                // Example: loadAd returns and no callback arrives by 15000 ms, so ondFailed("time
                // over") fires and a load event at 16 s is dropped. A load event at 10 s stops the
                // timer from reporting.
                if (!this.isEvent) {
                    this.isEventSend = true
                    this.callback.ondFailed("time over")
                    LogTracer.e { "$TAG -> ${NAME} -> requestAD -> fail(time over:15sec)" }
                }
            }, 15000)
        } ?: run {
            this.OnInterstitialVideoAdOpenFalied()
            LogTracer.e { "$TAG -> ${NAME} -> requestAD -> fail(loader is null)" }
        }
    }

    fun show(action: (isSuccessShow: Boolean) -> Unit = {}) {
        // action(true) means showAd was called, not that the ad opened; the open is reported later
        // through OnInterstitialVideoAdOpened.
        if (igawInterstitialVideoAd?.isReady() == true) {
            this.igawInterstitialVideoAd?.showAd()
            action(true)
        } else {
            action(false)
        }
    }

    /**
     * Each SDK callback marks isEvent and then forwards only if the timeout has not already
     * reported.
     */
    override fun OnInterstitialVideoAdClosed() {
        this.isEvent = true
        if (!this.isEventSend) {
            this.callback.onClosed()
            LogTracer.i { "$TAG -> ${NAME} -> OnInterstitialVideoAdClosed" }
        }
    }

    override fun OnInterstitialVideoAdLoadFailed(sspErrorCode: SSPErrorCode?) {
        this.isEvent = true
        if (!this.isEventSend) {
            // A null error code is forwarded as "unknown".
            this.callback.ondFailed(sspErrorCode?.errorMessage ?: "unknown")
            LogTracer.e { "$TAG -> ${NAME} -> OnInterstitialVideoAdLoadFailed -> { pid:${placementID}, code:${sspErrorCode?.errorCode}, message:${sspErrorCode?.errorMessage} }" }
        }
    }

    override fun OnInterstitialVideoAdLoaded() {
        this.isEvent = true
        if (!this.isEventSend) {
            this.callback.onLoaded()
            LogTracer.i { "$TAG -> ${NAME} -> OnInterstitialVideoAdLoaded" }
        }
    }

    override fun OnInterstitialVideoAdOpenFalied() {
        this.isEvent = true
        if (!this.isEventSend) {
            this.callback.ondFailed("OnInterstitialVideoAdOpenFalied")
            LogTracer.e { "$TAG -> ${NAME} -> OnInterstitialVideoAdOpenFalied" }
        }
    }

    override fun OnInterstitialVideoAdOpened() {
        this.isEvent = true
        if (!this.isEventSend) {
            this.callback.onOpened()
            LogTracer.i { "$TAG -> ${NAME} -> OnInterstitialVideoAdOpened" }
        }
    }
}
