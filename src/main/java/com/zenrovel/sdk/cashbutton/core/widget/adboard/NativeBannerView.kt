/*
 * Shows one rewarded native ad inside an inflated banner layout, loaded on demand through
 * requestAD. requestAD checks an account condition and the isLoaded and isLoading flags, then asks
 * a NativeAdLoader for ads and binds the first one whose reward is above zero. Load results and
 * the bound view's events go to one optional listener. isLoaded stays true while a rewarded ad is
 * shown and returns to false on reward, view error or release, which lets the next requestAD fetch
 * again.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.common.BuzzFeedHelper
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

class NativeBannerView constructor(
    context: Context,
    attributeSet: AttributeSet? = null

) : FrameLayout(context, attributeSet), AdvertiseLoader {
    /**
     * True only after a batch contained an ad with a positive reward, and it makes requestAD
     * return early until cleared.
     */
    var isLoaded: Boolean = false
    /**
     * Set for the length of one loader request so that overlapping requestAD calls are dropped.
     */
    var isLoading: Boolean = false
    private var loader: NativeAdLoader? = null
    /**
     * Holds a single listener, and each setEventListener call replaces it. While it is null,
     * results are only logged.
     */
    private var nativeAdViewEventListener: BuzzFeedHelper.IBuzzNativeAdEvent? = null

    init {
        // Inflates into this view so that bindNativeAd can find the NativeAdView by id.
        LayoutInflater.from(context).inflate(R.layout.component_banner_native_ad, this)
    }

    /**
     * Clears isLoaded on reward or on a view error so that a later requestAD can load a fresh ad.
     */
    private fun bindNativeAd(nativeAd: NativeAd) {
        val nativeAdView = findViewById<NativeAdView>(R.id.avt_cp_cbna_ly_native)
        BuzzFeedHelper.viewBind(context, nativeAdView, nativeAd, object : BuzzFeedHelper.IBuzzNativeAdEvent {
            override fun onAdLoaded() {
                nativeAdViewEventListener?.onAdLoaded()
            }

            override fun onRewarded() {
                isLoaded = false
                nativeAdViewEventListener?.onRewarded()
            }

            override fun onLoadError() {
                isLoaded = false
                nativeAdViewEventListener?.onLoadError()
            }
        })
    }

    override fun requestAD() {
        LogTracer.i {
            "$NAME -> zenvitec_benefit -> load -> ${AppConstants.Setting.Advertise.network.zenvitec.nativeUnitID} // ${PrefRepository.Account.userGroupName} isLoaded : $isLoaded"
        }

        // The account condition is checked first, so blocked accounts never reach the loading
        // flags.
        if (!PrefRepository.Account.isConditionToSeeTheDashBoardBanner) {
            LogTracer.i {
                "$NAME ->  zenvitec_benefit -> not load -> userGroupName is iron_1"
            }
            return
        }

        if (isLoaded) {
            LogTracer.i {
                "$NAME -> zenvitec_benefit -> isLoaded"
            }
            return
        }

        if (isLoading) {
            LogTracer.i {
                "$NAME -> zenvitec_benefit -> isLoading"
            }
            return
        }

        isLoading = true
        // Each request builds a new loader, and the old reference is dropped.
        loader = NativeAdLoader(AppConstants.Setting.Advertise.network.zenvitec.nativeUnitID)
        loader?.loadAds(object : NativeAdLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: MutableCollection<NativeAd>) {
                LogTracer.i {
                    "$NAME -> benefit -> load -> onAdsLoaded -> ${ads.size}"
                }
                // For a batch whose rewards are 0, 5 and 10, the loop picks the second ad. If
                // every reward is 0, the listener gets onLoadError even though the load itself
                // succeeded.
                isLoaded = false
                isLoading = false
                var nativeAd: NativeAd? = null
                // take the first ad that carries a reward
                for (rewardAd in ads) {
                    LogTracer.i {
                        "$NAME -> benefit -> ${rewardAd.ad.title}, ${rewardAd.ad.reward}"
                    }
                    if (rewardAd.ad.reward > 0) {
                        isLoaded = true
                        nativeAd = rewardAd
                        break
                    }
                }
                if (nativeAd != null) {
                    // The listener hears onAdLoaded before the ad is bound to the view.
                    nativeAdViewEventListener?.onAdLoaded()
                    bindNativeAd(nativeAd)
                } else {
                    nativeAdViewEventListener?.onLoadError()
                }
            }

            override fun onLoadError(adError: AdError) {
                LogTracer.i {
                    "$NAME -> benefit -> load -> onLoadError { message: ${adError.message} }"
                }
                isLoaded = false
                isLoading = false
                nativeAdViewEventListener?.onLoadError()
            }
        }, 10)
    }

    /**
     * Only results that arrive after this call reach the listener.
     */
    fun setEventListener(event: BuzzFeedHelper.IBuzzNativeAdEvent) {
        this.nativeAdViewEventListener = event
    }

    /**
     * onResume and onPause only write to the log.
     */
    override fun onResume() = LogTracer.i {
        "$NAME -> zenvitec_benefit -> onResume()"
    }

    override fun onPause() = LogTracer.i {
        "$NAME -> zenvitec_benefit -> onPause()"
    }

    /**
     * Clears isLoaded so that the next requestAD can load again, and drops the loader reference.
     */
    override fun release() {
        LogTracer.i {
            "$NAME -> zenvitec_benefit -> release()"
        }
        isLoaded = false
        loader = null
    }

    companion object {
        const val NAME = "NativeBannerView"
    }
}
