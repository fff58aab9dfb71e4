/*
 * Wraps an IgawRewardVideoAd for one placement and passes its load, open and playback events on to
 * an IInterstitialADCallback. requestAD starts a load and posts a 15-second check on a main-looper
 * handler. The SDK listener methods and that check share two flags, so a request that hears
 * nothing in time reports "time over" once, and any SDK event after that is ignored. show plays
 * the ad only when the SDK reports it ready. release cancels the pending check and destroys the
 * ad, after which requestAD fails through the open-failed path.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.video.IgawRewardVideoAd
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener

internal class InterstitialRewardVideoADLoader(
    private val activity: Activity,
    private val placementID: String,
    private val callback: IInterstitialADCallback
) : IRewardVideoAdEventCallbackListener, AdvertiseLoader {

    companion object {
        const val NAME: String = "InterstitialRewardVideoADLoader"
    }

    /**
     * Built once in init and set to null only by release; requestAD treats null as a released
     * loader.
     */
    private var igawInterstitialRewardVideoAd: IgawRewardVideoAd? = null
    private val leakHandler: LeakHandler = LeakHandler()
    /**
     * Set by any SDK event, even one arriving after the timeout. Once set, the 15-second check of
     * the current request stays silent. Cleared by each requestAD.
     */
    private var isEvent: Boolean = false
    /**
     * Set only when the timeout has already reported "time over". After that, every later SDK
     * event is dropped until the next requestAD, so the callback never sees a late load after the failure.
     */
    private var isEventSend: Boolean = false

    init {
        this.igawInterstitialRewardVideoAd = IgawRewardVideoAd(this.activity).apply {
            this.setPlacementId(placementID)
            this.setNetworkScheduleTimeout(3)
            // The listener is this object, so every SDK event comes back through the overrides
            // below.
            this.setRewardVideoAdEventCallbackListener(this@InterstitialRewardVideoADLoader)
        }
    }

    override fun OnRewardVideoAdClosed() {
        // Closing only logs and does not set isEvent, so it cannot stop the timeout; the
        // callback's onClosed comes from OnRewardVideoPlayCompleted instead.
        if (!this.isEventSend) {
            LogTracer.i { "${getTAG()} -> InterstitialRewardVideoADLoader -> OnInterstitialRewardVideoAdClosed" }
        }
    }

    override fun OnRewardVideoAdLoadFailed(code: SSPErrorCode?) {
        this.isEvent = true
        if (!this.isEventSend) {
            // A null error code is reported as "unknown".
            this.callback.ondFailed(code?.errorMessage ?: "unknown")
            LogTracer.e {
                "${getTAG()} -> InterstitialRewardVideoADLoader -> OnInterstitialVideoAdLoadFailed -> { pid:${this.placementID}, code:${code?.errorCode}, message:${code?.errorMessage} }"
            }
        }
    }

    override fun OnRewardVideoAdLoaded() {
        this.isEvent = true
        if (!this.isEventSend) {
            this.callback.onLoaded()
            LogTracer.i { "${getTAG()} -> InterstitialRewardVideoADLoader -> OnInterstitialRewardVideoAdLoaded" }
        }
    }

    override fun OnRewardVideoAdOpenFalied() {
        this.isEvent = true
        if (!this.isEventSend) {
            this.callback.ondFailed("OnRewardVideoAdOpenFalied")
            LogTracer.e { "${getTAG()} -> InterstitialRewardVideoADLoader -> OnInterstitialRewardVideoAdOpenFalied" }
        }
    }

    override fun OnRewardVideoAdOpened() {
        this.isEvent = true
        if (!this.isEventSend) {
            this.callback.onOpened()
            LogTracer.i { "${getTAG()} ->InterstitialRewardVideoADLoader -> OnInterstitialRewardVideoAdOpened" }
        }
    }

    override fun OnRewardVideoPlayCompleted(time: Int, complete: Boolean) {
        this.isEvent = true
        if (!this.isEventSend) {
            // The callback gets onClosed whatever values time and complete carry.
            this.callback.onClosed()
            LogTracer.i { "${getTAG()} -> InterstitialRewardVideoADLoader -> OnInterstitialRewardVideoAdClosed" }
        }
    }

    fun isLoaded(): Boolean {
        // Returns false after release, because the ad object is then null.
        return this.igawInterstitialRewardVideoAd?.isReady ?: false
    }

    override fun onPause() {
        this.igawInterstitialRewardVideoAd?.onPause()
    }

    override fun onResume() {
        this.igawInterstitialRewardVideoAd?.onResume()
    }

    override fun release() {
        // The pending check is cancelled first, so it cannot call the callback after release. If
        // destroy throws, the assignment to null is skipped and the field keeps the old object.
        this.leakHandler.removeCallbacksAndMessages(null)
        try {
            igawInterstitialRewardVideoAd?.destroy()
            this.igawInterstitialRewardVideoAd = null
        } catch (iex: Exception) {
            LogTracer.e {
                "${getTAG()} -> $NAME -> release -> exception(${iex.message})"
            }
        }
    }

    override fun requestAD() {
        if (AppConstants.Device.allowAdsApiLevel) {
            if (this.igawInterstitialRewardVideoAd != null) {
                // An earlier request's check is removed before the flags are reset, so it cannot
                // report "time over" against this request. The flags are also reset before loadAd,
                // so any event that loadAd raises counts for this request.
                this.leakHandler.removeCallbacksAndMessages(null)
                this.isEvent = false
                this.isEventSend = false
                this.igawInterstitialRewardVideoAd?.loadAd()
                // report a failure when no ad event arrived within 15 seconds
                this.leakHandler.postDelayed({
                    // The posted check is removed by release or a new request. Otherwise it runs
                    // after 15 seconds and relies only on this flag to decide whether to report.
                    if (!this.isEvent) {
                        // Example: a load starts at 0 s and no event comes by 15 s, so the
                        // callback gets "time over". An OnRewardVideoAdLoaded at 16 s then sets
                        // isEvent but calls nothing.
                        this.isEventSend = true
                        callback.ondFailed("time over")
                        LogTracer.e { "InterstitialRewardVideoADLoader -> OnInterstitialRewardVideoAdLoadFailed -> request time over(15sec)" }
                    }
                }, 15000)
            } else {
                LogTracer.e {
                    "${getTAG()} -> $NAME -> requestAD -> fail(loader is null)"
                }
                // No timeout is posted here. The callback gets
                // ondFailed("OnRewardVideoAdOpenFalied") unless isEventSend is still set from an
                // earlier timeout.
                OnRewardVideoAdOpenFalied()
            }
        } else {
            LogTracer.e { "InterstitialRewardVideoADLoader -> OnInterstitialRewardVideoAdLoadFailed -> apiLevelLimited" }
            // This uses the same failure path as a released loader when the device's API level is
            // not allowed to show ads.
            OnRewardVideoAdOpenFalied()
        }
    }

    fun show(action: (Boolean) -> Unit = {}) {
        // action(true) only means that showAd was called. Whether the ad really opened arrives
        // later through OnRewardVideoAdOpened or OnRewardVideoAdOpenFalied.
        if (this.igawInterstitialRewardVideoAd?.isReady == true) {
            this.igawInterstitialRewardVideoAd?.showAd()
            action(true)
        } else {
            action(false)
        }
    }

    /**
     * Bound to the main looper, and its handleMessage does nothing, so it only runs the posted
     * timeout runnable.
     */
    @Suppress("ClassName")
    private class LeakHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) = Unit
    }
}
