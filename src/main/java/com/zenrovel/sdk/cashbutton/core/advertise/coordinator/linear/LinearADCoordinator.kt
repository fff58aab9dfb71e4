/*
 * Loads one linear ad for a placement by trying an SSP loader first and falling back to a native
 * loader. It reports the first view to the caller's callback, or a failure once the fallback also
 * fails. The constructor builds both loaders with placement IDs chosen from the placement type,
 * and requestAD starts the chain. CallbackSSPAD starts the native request when SSP fails, and
 * CallbackNativeAD reports the final result. Pause, resume and release are forwarded to both
 * loaders.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.coordinator.linear

import android.content.Context
import android.view.View
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.AdvertiseCoordinator
import com.zenrovel.sdk.cashbutton.core.advertise.loader.linear.ILinearADCallback
import com.zenrovel.sdk.cashbutton.core.advertise.loader.linear.LinearADLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.linear.LinearADNativeLoader
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

class LinearADCoordinator(private val context: Context, internal val placementType: PlacementType, private val callback: ILinearADCoordinatorCallback) : AdvertiseCoordinator() {

    companion object {
        const val NAME = "LinearADCoordinator"
    }

    enum class PlacementType {
        TICKET, INAPP, CASH_BOX, RV_TICKET
    }

    private var sspLoader: LinearADLoader? = null
    private var nativeLoader: LinearADNativeLoader? = null

    /**
     * Both loaders are built up front, and their placement IDs are resolved once here rather than
     * on each request.
     */
    init {
        this.sspLoader = LinearADLoader(context, getSspID(), placementType, CallbackSSPAD())
        this.nativeLoader = LinearADNativeLoader(context, getNativeID(), CallbackNativeAD())
    }

    /**
     * CASH_BOX and RV_TICKET have no native ID of their own and reuse the in-app one. For example,
     * RV_TICKET gets inApp.linearNative.
     */
    private fun getNativeID(): String {
        return when (placementType) {
            PlacementType.TICKET -> AppConstants.Setting.Advertise.placement.cashTicket.popupNative
            PlacementType.INAPP -> AppConstants.Setting.Advertise.placement.inApp.linearNative
            else -> AppConstants.Setting.Advertise.placement.inApp.linearNative
        }
    }

    /**
     * Each placement type maps to its own SSP ID. Because the when has no else branch, any new
     * enum value must be handled here.
     */
    private fun getSspID(): String {
        return when (placementType) {
            PlacementType.TICKET -> AppConstants.Setting.Advertise.placement.cashTicket.linearSSP
            PlacementType.INAPP -> AppConstants.Setting.Advertise.placement.inApp.linearSSP
            PlacementType.CASH_BOX -> AppConstants.Setting.Advertise.placement.cashBox.linearSSP
            PlacementType.RV_TICKET -> AppConstants.Setting.Advertise.placement.rvTicket.linearSSP
        }
    }

    private fun requestNative() {
        if (nativeLoader != null) {
            this.nativeLoader?.requestAD()
        } else {
            callback.onFailure()
        }
    }

    /**
     * Without an SSP loader, the request goes straight to the native path.
     */
    private fun requestSSP() {
        if (sspLoader != null) {
            this.sspLoader?.requestAD()
        } else {
            requestNative()
        }
    }

    /**
     * True when either loader reports loaded. For example, an SSP failure followed by a native
     * success still gives true.
     */
    fun isLoaded(): Boolean {
        return ((this.sspLoader != null && this.sspLoader?.isLoaded == true) || (this.nativeLoader != null && this.nativeLoader?.isLoaded == true))
    }

    override fun onPause() {
        LogTracer.i { "${TAG} -> $NAME -> onPause() " }
        sspLoader?.onPause()
        nativeLoader?.onPause()
    }

    override fun onResume() {
        LogTracer.i { "${TAG} -> $NAME -> onResume()" }
        sspLoader?.onResume()
        nativeLoader?.onResume()
    }

    /**
     * Release is best-effort. If sspLoader.release throws, nativeLoader.release is skipped and
     * only an error is logged.
     */
    override fun release() {
        try {
            sspLoader?.release()
            nativeLoader?.release()
            LogTracer.i { "${TAG} -> $NAME -> release -> success" }
        } catch (e: Exception) {
            LogTracer.e { "${TAG} -> $NAME -> release -> exception(${e.message})" }
        }
    }

    //----------------------------------------------------------
    //                       AD Callback
    //----------------------------------------------------------

    override fun requestAD() {
        requestSSP()
    }

    internal inner class CallbackSSPAD : ILinearADCallback {
        /**
         * An SSP failure is not reported to the caller; the native request becomes the second and
         * last attempt.
         */
        override fun onLoadFailed() {
            requestNative()
            LogTracer.i { "${TAG} -> $NAME -> ${placementType.name} -> SSP -> onLoadFailed -> Native -> requestLoad" }
        }

        /**
         * Both loaders report success through the same oSuccess call, so the caller cannot tell
         * which source produced the view.
         */
        override fun onLoadSuccess(view: View) {
            callback.oSuccess(view)
            LogTracer.i { "${TAG} -> $NAME -> ${placementType.name} -> SSP -> onLoadSuccess" }
        }
    }

    internal inner class CallbackNativeAD : ILinearADCallback {
        /**
         * Reached after the SSP attempt has already failed or was skipped, so this is where the
         * caller learns that loading failed.
         */
        override fun onLoadFailed() {
            callback.onFailure()
            LogTracer.i { "${TAG} -> $NAME -> ${placementType.name} -> Native -> onLoadFailed" }
        }

        override fun onLoadSuccess(view: View) {
            callback.oSuccess(view)
            LogTracer.i { "${TAG} -> $NAME -> ${placementType.name} -> Native -> onLoadSuccess" }
        }
    }
}
