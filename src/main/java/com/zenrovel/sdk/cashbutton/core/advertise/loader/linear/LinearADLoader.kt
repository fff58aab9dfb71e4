/*
 * Wraps an IgawBannerAd set up as a 320x50 banner with no auto refresh, and passes its load result
 * to an ILinearADCallback. The init block builds and configures the banner. requestAD starts a
 * load, and the SDK later calls OnBannerAdReceiveSuccess or OnBannerAdReceiveFailed, which forward
 * the result to callback. After release the banner reference is null, so a later requestAD or a
 * late success callback reports onLoadFailed instead of touching the stopped banner.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.linear

import android.content.Context
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.linear.LinearADCoordinator
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.advertise.loader.TAG
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.igaworks.ssp.AdSize
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.banner.IgawBannerAd
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener
import java.lang.ref.WeakReference

internal class LinearADLoader(
    private val context: Context,
    private val placementID: String,
    private val placementType: LinearADCoordinator.PlacementType,
    private val callback: ILinearADCallback,
) : IBannerEventCallbackListener, AdvertiseLoader {

    companion object {
        const val NAME = "LinearADLoader"
    }

    /**
     * Read only in init, to get the context handed to the banner constructor.
     */
    private val weakContext: WeakReference<Context>
    /**
     * Nullable so release can drop the banner; every later use checks for null first.
     */
    private var linearAD: IgawBannerAd? = null

    init {
        weakContext = WeakReference(context)
        linearAD = IgawBannerAd(weakContext.get()).apply {
            setAutoBgColor(false)
            setPlacementId(placementID)
            setAdSize(AdSize.BANNER_320x50)
            setRefreshTime(-1)            // -1인 경우 자동 refresh 하지 않는다.
            setNetworkScheduleTimeout(3)  // network를 구별해서 쓸 때 스케쥴 timeout 설정
            // Routes SDK load results to the OnBannerAdReceive methods below.
            setBannerEventCallbackListener(this@LinearADLoader)
            // INAPP 배치에서는 Mezzo 백그라운드 체크를 사용하지 않는다.
            if (placementType == LinearADCoordinator.PlacementType.INAPP) {
                // Only INAPP placements get mediation extras; every other placement type leaves
                // them unset.
                val inAppExtras = HashMap<String, Any>()
                inAppExtras["MEZZO_IS_USED_BACKGROUND_CHECK"] = false
                setMediationExtras(inAppExtras)
            }
        }
    }

    /**
     * Reports the banner's isDisplayed state, and false once release has cleared the banner.
     */
    val isLoaded: Boolean
        get() = linearAD?.isDisplayed ?: false

    override fun onPause() {
        linearAD?.onPause()
    }

    override fun onResume() {
        linearAD?.onResume()
    }

    /**
     * If stopAd throws, the null assignment is skipped and the exception is only logged.
     */
    override fun release() {
        try {
            linearAD?.stopAd()
            linearAD = null
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> LinearADLoader -> release -> Exception(${e.message})" }
        }
    }

    override fun requestAD() {
        // When the device API level is not allowed, the SDK is never called and failure is
        // reported at once.
        if (AppConstants.Device.allowAdsApiLevel) {
            if (linearAD != null) {
                // loadAd only starts the request, so this log means the request was issued, not
                // that an ad arrived.
                linearAD?.loadAd()
                LogTracer.i { "$TAG -> LinearADLoader -> requestLoad -> success" }
            } else {
                callback.onLoadFailed()
                LogTracer.i { "$TAG -> LinearADLoader -> requestLoad -> fail(loader is null)" }
            }
        } else {
            callback.onLoadFailed()
            LogTracer.e { "LinearADLoader -> OnBannerAdReceiveFailed -> apiLevelLimited" }
        }
    }

    override fun OnBannerAdReceiveFailed(code: SSPErrorCode?) {
        callback.onLoadFailed()
        LogTracer.i { "$TAG -> LinearADLoader -> OnBannerAdReceiveFailed -> { code:${code?.errorCode}, message:${code?.errorMessage} }" }
    }

    override fun OnBannerAdReceiveSuccess() {
        // The banner view itself is handed to onLoadSuccess so the caller can show it. If release
        // ran before this callback, failure is reported instead.
        if (linearAD != null) {
            linearAD?.let {
                callback.onLoadSuccess(it)
            }
            LogTracer.i { "$TAG -> LinearADLoader -> OnBannerAdReceiveSuccess -> success" }
        } else {
            callback.onLoadFailed()
            LogTracer.i { "$TAG -> LinearADLoader -> OnBannerAdReceiveSuccess -> fail(loader is null)" }
        }
    }
}
