/*
 * Loads a popup ad for one placement, trying an SSP loader first and falling back to a native
 * loader only when SSP reports a load failure. The placement type selects the ad IDs that both
 * loaders are built with. Results come back through two inner callback classes. Either loader's
 * success hands the view to the coordinator's callback, and only a native failure reports
 * onFailure. Pause, resume and release are forwarded to whichever loaders are currently held.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.coordinator.popup

import android.content.Context
import android.view.View
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.AdvertiseCoordinator
import com.zenrovel.sdk.cashbutton.core.advertise.loader.popup.IPopupADCallback
import com.zenrovel.sdk.cashbutton.core.advertise.loader.popup.PopupADLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.popup.PopupADNativeLoader
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

/**
 * The placementType is fixed for the coordinator's lifetime, so every loader it builds uses the
 * same pair of placement IDs.
 */
internal class PopupADCoordinator(
    private val context: Context,
    val placementType: PlacementType,
    private val callback: IPopupADCoordinatorCallback,
) : AdvertiseCoordinator() {

    companion object {
        const val NAME = "PopupADCoordinator"
    }

    enum class PlacementType {
        CASHBUTTON,
        TICKET,
        CASH_BOX
    }

    /**
     * These are nullable so release can drop them; requestSSP and requestNative replace them with
     * fresh instances.
     */
    private var sspLoader: PopupADLoader? = null
    private var nativeLoader: PopupADNativeLoader? = null

    init {
        // Loaders built here do not request anything; loading starts only when requestAD is
        // called.
        this.sspLoader = PopupADLoader(this.context, this.getSspID(), CallbackSSPAD())
        this.nativeLoader = PopupADNativeLoader(this.context, this.getNativeID(), CallbackNativeAD())
    }

    /**
     * Each placement maps to its own SSP ID, for example TICKET maps to the cashTicket popupSSP
     * setting.
     */
    private fun getSspID() = when (placementType) {
        PlacementType.CASHBUTTON -> AppConstants.Setting.Advertise.placement.cashButton.popupSSP
        PlacementType.TICKET -> AppConstants.Setting.Advertise.placement.cashTicket.popupSSP
        PlacementType.CASH_BOX -> AppConstants.Setting.Advertise.placement.cashBox.popupSSP
    }

    private fun getNativeID() = when (placementType) {
        PlacementType.CASHBUTTON -> AppConstants.Setting.Advertise.placement.cashButton.popupNative
        PlacementType.TICKET -> AppConstants.Setting.Advertise.placement.cashTicket.popupNative
        PlacementType.CASH_BOX -> AppConstants.Setting.Advertise.placement.cashBox.popupNative
    }

    /**
     * Only SSP is requested here; the native loader runs only after CallbackSSPAD.onLoadFailed.
     */
    override fun requestAD() {
        this.requestSSP()
    }

    override fun onPause() {
        this.sspLoader?.onPause()
        this.nativeLoader?.onPause()
    }

    override fun onResume() {
        this.sspLoader?.onResume()
        this.nativeLoader?.onResume()
    }

    /**
     * After release both fields are null, so onPause and onResume do nothing until a new request
     * rebuilds the loaders. Exceptions are logged and not rethrown.
     */
    override fun release() {
        try {
            this.sspLoader?.release()
            this.sspLoader = null
            this.nativeLoader?.release()
            this.nativeLoader = null
            LogTracer.e { "$TAG -> ${NAME} -> release -> success" }
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> ${NAME} -> release -> exception(${e.message})" }
        }
    }

    /**
     * The previous native loader is released before a new one is built, so a retry does not keep
     * an earlier instance alive.
     */
    private fun requestNative() {
        this.nativeLoader?.release()
        this.nativeLoader = PopupADNativeLoader(this.context, this.getNativeID(), CallbackNativeAD())
        if (this.nativeLoader != null) {
            this.nativeLoader?.requestAD()
        } else {
            this.callback.onFailure()
        }
    }

    /**
     * Each request rebuilds the SSP loader after releasing the old one, which lets requestAD be
     * called repeatedly.
     */
    private fun requestSSP() {
        this.sspLoader?.release()
        this.sspLoader = PopupADLoader(this.context, this.getSspID(), CallbackSSPAD())
        if (this.sspLoader != null) {
            this.sspLoader?.requestAD()
        } else {
            this.requestNative()
        }
    }

    inner class CallbackSSPAD : IPopupADCallback {
        override fun onLoadFailed() {
            // All three placements take the same fallback path to the native loader.
            when (placementType) {
                PlacementType.CASHBUTTON -> {
                    requestNative()
                    LogTracer.i { "$TAG -> $NAME -> ${placementType.name} -> SSP -> onLoadFailed -> Native -> requestLoad" }
                }

                PlacementType.TICKET -> {
                    requestNative()
                    LogTracer.i { "$TAG -> $NAME -> ${placementType.name} -> SSP -> onLoadFailed -> Native -> requestLoad" }
                }

                PlacementType.CASH_BOX -> {
                    requestNative()
                    LogTracer.i { "$TAG -> $NAME -> ${placementType.name} -> SSP -> onLoadFailed -> Native -> requestLoad" }
                }
            }

        }

        override fun onLoadSuccess(view: View) {
            callback.oSuccess(view)
            LogTracer.i { "$TAG -> $NAME -> ${placementType.name} -> SSP -> onLoadSuccess" }
        }
    }

    inner class CallbackNativeAD : IPopupADCallback {
        /**
         * Native is the last step in the chain, so its failure is reported to the caller and no
         * further retry is made.
         */
        override fun onLoadFailed() {
            callback.onFailure()
            LogTracer.i { "$TAG -> $NAME -> ${placementType.name} -> Native -> onLoadFailed" }
        }

        override fun onLoadSuccess(view: View) {
            callback.oSuccess(view)
            LogTracer.i { "$TAG -> $NAME -> ${placementType.name} -> Native -> onLoadSuccess" }
        }
    }
}
