/*
 * Requests and shows an interstitial ad for one placement by chaining up to four loaders, whose
 * unit IDs come from AppConstants according to placementType. requestAD starts at the loader with
 * the highest priority for the placement. Each loader reports back through an inner callback
 * class, which forwards load, open and close events to the coordinator's callback and, on failure,
 * asks the next loader in line. Open placements try video (reward video for RV_TICKET_OPEN), then
 * SSP, then native, while close placements skip video. showAD then shows the first loaded ad in
 * the same order, and release releases the loaders and clears the nullable ones, which the null
 * checks elsewhere treat as gone.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial

import android.app.Activity
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.AdvertiseCoordinator
import com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial.IInterstitialADCallback
import com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial.InterstitialADLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial.InterstitialNativeADLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial.InterstitialRewardVideoADLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial.InterstitialVideoADLoader
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

/**
 * All four loaders are built eagerly in the property initializers below, each with this activity
 * and its own inner callback instance, so creating a coordinator already allocates them.
 */
internal class InterstitialADCoordinator(
    private val activity: Activity,
    internal val placementType: PlacementType,
    private val callback: IInterstitialADCoordinatorCallback
) : AdvertiseCoordinator() {
    /**
     * Native unit ID for the placement. It is a getter, so it rereads AppConstants on each access,
     * but the loaders capture the value once at construction.
     */
    private val nativeID: String
        get() = when (placementType) {
            PlacementType.TICKET_OPEN -> AppConstants.Setting.Advertise.placement.cashTicket.interstitialOpenNative
            PlacementType.TICKET_CLOSE -> AppConstants.Setting.Advertise.placement.cashTicket.interstitialCloseNative
            PlacementType.RV_TICKET_OPEN -> AppConstants.Setting.Advertise.placement.rvTicket.interstitialOpenNative
            PlacementType.RV_TICKET_CLOSE -> AppConstants.Setting.Advertise.placement.rvTicket.interstitialCloseNative
            PlacementType.CASH_BOX_OPEN -> AppConstants.Setting.Advertise.placement.cashBox.interstitialOpenNative
            PlacementType.CASH_BOX_CLOSE -> AppConstants.Setting.Advertise.placement.cashBox.interstitialCloseNative
        }

    /**
     * SSP unit ID, chosen the same way. CallbackInterstitial's log lines also read it at log time.
     */
    private val sspID: String
        get() = when (placementType) {
            PlacementType.TICKET_OPEN -> AppConstants.Setting.Advertise.placement.cashTicket.interstitialOpenSSP
            PlacementType.TICKET_CLOSE -> AppConstants.Setting.Advertise.placement.cashTicket.interstitialCloseSSP
            PlacementType.RV_TICKET_OPEN -> AppConstants.Setting.Advertise.placement.rvTicket.interstitialOpenSSP
            PlacementType.RV_TICKET_CLOSE -> AppConstants.Setting.Advertise.placement.rvTicket.interstitialCloseSSP
            PlacementType.CASH_BOX_OPEN -> AppConstants.Setting.Advertise.placement.cashBox.interstitialOpenSSP
            PlacementType.CASH_BOX_CLOSE -> AppConstants.Setting.Advertise.placement.cashBox.interstitialCloseSSP
        }

    /**
     * Video unit ID, shared by videoLoader and rewardVideoLoader. Close placements map to an empty
     * string, and the close branches of showAD and requestAD never touch either video loader.
     */
    private val videoID: String
        get() = when (placementType) {
            PlacementType.TICKET_OPEN -> AppConstants.Setting.Advertise.placement.cashTicket.interstitialOpenVideo
            PlacementType.TICKET_CLOSE -> ""
            PlacementType.RV_TICKET_OPEN -> AppConstants.Setting.Advertise.placement.rvTicket.interstitialOpenVideo
            PlacementType.RV_TICKET_CLOSE -> ""
            PlacementType.CASH_BOX_OPEN -> AppConstants.Setting.Advertise.placement.cashBox.interstitialOpenVideo
            PlacementType.CASH_BOX_CLOSE -> ""
        }

    /**
     * Nullable so that release can clear it. Every later use goes through a safe call or a null
     * check, so a released loader reads as not loaded, or as "skip to the next loader".
     */
    private var sspLoader: InterstitialADLoader? = InterstitialADLoader(activity, this.sspID, CallbackInterstitial())
    private var nativeLoader: InterstitialNativeADLoader? = InterstitialNativeADLoader(activity, this.nativeID, CallbackNative())
    /**
     * Unlike the other loaders, its isLoaded is read as a property rather than called as a
     * function.
     */
    private var videoLoader: InterstitialVideoADLoader? = InterstitialVideoADLoader(activity, this.videoID, CallbackVideo())
    /**
     * Non-null; release() releases it but does not clear it. It shares the video ID and CallbackVideo, so its failure
     * follows the same SSP-then-native fallback as videoLoader.
     */
    private val rewardVideoLoader = InterstitialRewardVideoADLoader(activity, this.videoID, CallbackVideo())

    /**
     * Shows the first ready ad in the placement's priority order and tells action whether a show
     * was issued: true right after show(), false when nothing is loaded. It never starts loading,
     * so requestAD must run first and onLoaded should arrive before this is called. Example: for
     * CASH_BOX_OPEN with only the native ad loaded, the video and SSP checks fail, native is
     * shown, and action(true) is called.
     */
    fun showAD(action: (loading: Boolean) -> Unit = {}) {
        when (placementType) {
            PlacementType.TICKET_OPEN,
            PlacementType.CASH_BOX_OPEN -> {
                when {
                    videoLoader?.isLoaded == true -> {
                        videoLoader?.show()
                        action(true)
                    }

                    sspLoader?.isLoaded() == true -> {
                        sspLoader?.show()
                        action(true)
                    }

                    nativeLoader?.isLoaded() == true -> {
                        nativeLoader?.show()
                        action(true)
                    }

                    else -> {
                        action(false)
                    }
                }
            }

            // RV_TICKET_OPEN checks the reward video loader in place of videoLoader; that loader
            // is never null, so no safe call is needed.
            PlacementType.RV_TICKET_OPEN -> {
                when {
                    rewardVideoLoader.isLoaded() -> {
                        rewardVideoLoader.show()
                        action(true)
                    }

                    sspLoader?.isLoaded() == true -> {
                        sspLoader?.show()
                        action(true)
                    }

                    nativeLoader?.isLoaded() == true -> {
                        nativeLoader?.show()
                        action(true)
                    }

                    else -> {
                        action(false)
                    }
                }
            }

            // Close placements offer only SSP, then native.
            PlacementType.TICKET_CLOSE,
            PlacementType.CASH_BOX_CLOSE,
            PlacementType.RV_TICKET_CLOSE -> {
                when {
                    sspLoader?.isLoaded() == true -> {
                        sspLoader?.show()
                        action(true)
                    }

                    nativeLoader?.isLoaded() == true -> {
                        nativeLoader?.show()
                        action(true)
                    }

                    else -> {
                        action(false)
                    }
                }
            }
        }
    }

    /**
     * True when any of the loaders holds an ad; a released loader counts as not
     * loaded.
     */
    fun isLoaded(): Boolean {
        return sspLoader?.isLoaded() == true || nativeLoader?.isLoaded() == true || videoLoader?.isLoaded == true ||
            (placementType == PlacementType.RV_TICKET_OPEN && rewardVideoLoader.isLoaded())
    }

    /**
     * Pause and resume go to the three nullable loaders, and the safe calls skip any that were
     * released.
     */
    override fun onPause() {
        sspLoader?.onPause()
        nativeLoader?.onPause()
        videoLoader?.onPause()
    }

    override fun onResume() {
        sspLoader?.onResume()
        nativeLoader?.onResume()
        videoLoader?.onResume()
    }

    /**
     * Each loader is released before its reference is cleared. If a release throws, the remaining
     * steps are skipped and the exception is only logged, so the loaders after it keep their
     * references.
     */
    override fun release() {
        try {
            sspLoader?.release()
            sspLoader = null
            nativeLoader?.release()
            nativeLoader = null
            videoLoader?.release()
            videoLoader = null
            rewardVideoLoader.release()
            LogTracer.i { "$TAG -> InterstitialADCoordinator($this) -> release -> success" }
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> InterstitialADCoordinator -> release -> exception(${e.message})" }
        }
    }

    /**
     * Starts loading only when nothing is ready. If any candidate already holds an ad,
     * callback.onLoaded fires at once. Otherwise only the first non-null loader in priority order
     * is asked, and the later loaders are reached through the failure handlers of the inner
     * callbacks. Example: for TICKET_OPEN with nothing loaded, a video failure goes through
     * CallbackVideo to sspLoader.requestAD, an SSP failure through CallbackInterstitial to
     * nativeLoader.requestAD, and a native failure through CallbackNative to callback.ondFailed.
     */
    override fun requestAD() {
        when (placementType) {
            PlacementType.TICKET_OPEN,
            PlacementType.CASH_BOX_OPEN -> {
                when {
                    videoLoader?.isLoaded == true || sspLoader?.isLoaded() == true || nativeLoader?.isLoaded() == true -> {
                        callback.onLoaded()
                    }

                    videoLoader != null -> {
                        videoLoader?.requestAD()
                    }

                    sspLoader != null -> {
                        sspLoader?.requestAD()
                    }

                    nativeLoader != null -> {
                        nativeLoader?.requestAD()
                    }

                    else -> {
                        // Reached only after release has cleared all three nullable loaders.
                        callback.ondFailed()
                    }
                }
            }

            PlacementType.RV_TICKET_OPEN -> {
                when {
                    rewardVideoLoader.isLoaded() || sspLoader?.isLoaded() == true || nativeLoader?.isLoaded() == true -> {
                        callback.onLoaded()
                    }

                    rewardVideoLoader != null -> {
                        rewardVideoLoader.requestAD()
                    }

                    sspLoader != null -> {
                        sspLoader?.requestAD()
                    }

                    nativeLoader != null -> {
                        nativeLoader?.requestAD()
                    }

                    else -> {
                        callback.ondFailed()
                    }
                }
            }

            PlacementType.TICKET_CLOSE,
            PlacementType.CASH_BOX_CLOSE,
            PlacementType.RV_TICKET_CLOSE -> {
                when {
                    sspLoader?.isLoaded() == true || nativeLoader?.isLoaded() == true -> {
                        callback.onLoaded()
                    }

                    // Close placements start at SSP; native is reached through
                    // CallbackInterstitial.ondFailed.
                    sspLoader != null -> {
                        sspLoader?.requestAD()
                    }

                    else -> {
                        callback.ondFailed()
                    }
                }
            }
        }
    }

    /**
     * Each value selects a set of unit IDs in the getters above and one of the three fallback
     * chains used by showAD and requestAD.
     */
    enum class PlacementType {
        TICKET_OPEN,
        TICKET_CLOSE,
        RV_TICKET_OPEN,
        RV_TICKET_CLOSE,
        CASH_BOX_OPEN,
        CASH_BOX_CLOSE
    }

    companion object {
        const val NAME = "InterstitialADCoordinator"
    }

    /**
     * Receives SSP loader events; loads, opens and closes pass straight to the coordinator
     * callback before being logged.
     */
    inner class CallbackInterstitial : IInterstitialADCallback {
        override fun onClosed() {
            callback.onClosed()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> SSP -> onClosed" }
        }

        override fun onLoaded() {
            callback.onLoaded()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> $sspID -> ${placementType.name} -> SSP -> onLoaded" }
        }

        override fun onOpened() {
            callback.onOpened()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> SSP -> onOpened" }
        }

        /**
         * SSP comes just before native in every chain, so a failure moves on to native while it is
         * still held and otherwise reports failure; both placement groups behave the same.
         */
        override fun ondFailed(reason: String) {
            when (placementType) {
                PlacementType.TICKET_OPEN,
                PlacementType.RV_TICKET_OPEN,
                PlacementType.CASH_BOX_OPEN -> {
                    when {
                        nativeLoader != null -> {
                            nativeLoader?.requestAD()
                        }

                        else -> {
                            callback.ondFailed()
                        }
                    }
                    LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} $sspID -> SSP -> ondFailed($reason) -> nativeLoader -> requestLoad" }
                }

                PlacementType.TICKET_CLOSE,
                PlacementType.CASH_BOX_CLOSE,
                PlacementType.RV_TICKET_CLOSE -> {
                    when {
                        nativeLoader != null -> {
                            nativeLoader?.requestAD()
                        }

                        else -> {
                            callback.ondFailed()
                        }
                    }
                    LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} ->$sspID SSP -> ondFailed($reason) -> nativeLoader -> requestLoad" }
                }
            }
        }
    }

    /**
     * Receives native loader events and forwards loads, opens and closes unchanged.
     */
    inner class CallbackNative : IInterstitialADCallback {
        override fun onClosed() {
            callback.onClosed()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Native -> onClosed" }
        }

        override fun onLoaded() {
            callback.onLoaded()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Native -> onLoaded" }
        }

        override fun onOpened() {
            callback.onOpened()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Native -> onOpened" }
        }

        /**
         * Native is the last link of every chain, so its failure is always reported to the
         * coordinator callback, whatever the placement.
         */
        override fun ondFailed(reason: String) {
            when (placementType) {
                PlacementType.TICKET_OPEN,
                PlacementType.RV_TICKET_OPEN,
                PlacementType.CASH_BOX_OPEN -> {
                    callback.ondFailed()
                    LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Native -> ondFailed($reason)" }
                }

                PlacementType.TICKET_CLOSE,
                PlacementType.CASH_BOX_CLOSE,
                PlacementType.RV_TICKET_CLOSE -> {
                    callback.ondFailed()
                    LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Native -> ondFailed($reason)" }
                }
            }
        }
    }

    /**
     * Shared by videoLoader and rewardVideoLoader, so events from either loader look the same
     * here.
     */
    inner class CallbackVideo : IInterstitialADCallback {

        override fun onClosed() {
            callback.onClosed()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Video -> onClosed" }
        }

        override fun onLoaded() {
            callback.onLoaded()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Video -> onLoaded" }
        }

        override fun onOpened() {
            callback.onOpened()
            LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Video -> onOpened" }
        }

        /**
         * For open placements a video failure falls back to SSP, or to native when SSP was
         * released, or reports failure when both are gone.
         */
        override fun ondFailed(reason: String) {
            when (placementType) {
                PlacementType.TICKET_OPEN,
                PlacementType.CASH_BOX_OPEN,
                PlacementType.RV_TICKET_OPEN -> {
                    when {
                        sspLoader != null -> {
                            sspLoader?.requestAD()
                        }

                        nativeLoader != null -> {
                            nativeLoader?.requestAD()
                        }

                        else -> {
                            callback.ondFailed()
                        }
                    }
                    LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Video -> ondFailed($reason) -> SSP -> requestLoad" }
                }

                // Close placements never request video in requestAD, so this branch only logs.
                PlacementType.TICKET_CLOSE,
                PlacementType.CASH_BOX_CLOSE,
                PlacementType.RV_TICKET_CLOSE -> {
                    LogTracer.i { "$TAG -> InterstitialADCoordinator -> ${placementType.name} -> Video -> ondFailed($reason)" }
                }
            }
        }
    }
}
