/*
 * Wraps a 300x250 banner ad view as an advertise loader that reports load results to an
 * IPopupADCallback. The banner is built and configured when the loader is constructed, and built
 * again in requestAD if release has cleared it. The banner's listener callbacks turn success into
 * onLoadSuccess with the banner itself, and turn failure into onLoadFailed. The nullable popupAD
 * reference is the state shared by the callbacks, the lifecycle forwarding and release.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.popup

import android.content.Context
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.TAG
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.igaworks.ssp.AdSize
import com.igaworks.ssp.BannerAnimType
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.banner.IgawBannerAd
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener
import java.lang.ref.WeakReference

internal class PopupADLoader(
    private val context: Context,
    private val placementID: String,
    private val callback: IPopupADCallback
) : IBannerEventCallbackListener, AdvertiseLoader {

    companion object {
        const val NAME = "PopupADLoader"
    }

    private val weakContext = WeakReference(this.context)
    /**
     * Built eagerly, so the banner already exists before the first requestAD.
     */
    private var popupAD: IgawBannerAd? = getIgawBannerAd()

    /**
     * Returns a new, fully configured banner each time, so the constructor and requestAD get
     * identical settings.
     */
    private fun getIgawBannerAd(): IgawBannerAd {
        return IgawBannerAd(this.weakContext.get()).apply {
            setAutoBgColor(false)
            setPlacementId(placementID)
            setAdSize(AdSize.BANNER_300x250)
            setBannerAnimType(BannerAnimType.NONE)
            setRefreshTime(-1)
            setNetworkScheduleTimeout(3)
            // Registers this loader as the listener, so the OnBannerAdReceive callbacks below
            // arrive on this instance.
            setBannerEventCallbackListener(this@PopupADLoader)
        }
    }

    //region AdPopup Callback
    override fun OnBannerAdReceiveFailed(code: SSPErrorCode?) {
        // The error code is only logged, and the callback gets no reason for the failure.
        this.callback.onLoadFailed()
        LogTracer.i { "$TAG -> $NAME -> OnBannerAdReceiveFailed -> { code:${code?.getErrorCode()}, message:${code?.getErrorMessage()} }" }
    }

    override fun OnBannerAdReceiveSuccess() {
        // popupAD is null if release ran before the success callback arrived, and that case is
        // reported as a failure.
        if (this.popupAD != null) {
            this.callback.onLoadSuccess(iAdBase = this.popupAD!!)
            LogTracer.i { "$TAG -> $NAME -> OnBannerAdReceiveSuccess -> success" }
        } else {
            this.callback.onLoadFailed()
            LogTracer.i { "$TAG -> $NAME -> OnBannerAdReceiveSuccess -> fail(loader is null)" }
        }
    }
    //endregion

    override fun onPause() {
        this.popupAD?.onPause()
    }

    override fun onResume() {
        this.popupAD?.onResume()
    }

    override fun release() {
        try {
            this.popupAD?.stopAd()
            // Clearing the reference lets a later requestAD build a fresh banner instead of
            // reusing the stopped one.
            this.popupAD = null
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> $NAME -> release -> Exception(${e.message})" }
        }
    }

    override fun requestAD() {
        // On devices that fail this check, no banner is built or loaded, and the failure is
        // reported at once.
        if (AppConstants.Device.allowAdsApiLevel) {
            if (this.popupAD == null) {
                this.popupAD = getIgawBannerAd()
            }
            this.popupAD?.apply {
                loadAd()
                LogTracer.i { "$TAG -> $NAME -> requestAD -> success" }
            } ?: kotlin.run {
                this.callback.onLoadFailed()
                LogTracer.i { "$TAG -> $NAME -> requestAD -> fail(loader is null)" }
            }
        } else {
            this.callback.onLoadFailed()
            LogTracer.e { "$TAG -> $NAME -> requestAD -> apiLevelLimited" }
        }
    }
}
