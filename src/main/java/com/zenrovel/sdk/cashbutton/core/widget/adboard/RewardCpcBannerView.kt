/*
 * Shows a paid banner from an external ad network over a house banner fallback, and pays the user
 * once when a rewardable paid banner is clicked. requestAD builds the targeting data, swaps in a
 * fresh AdBannerView and starts a request. The network answers through CPCRewardAdsCallback, and
 * each branch ends in setCpcBannerView or onFailedCpcBanner. Those two methods set
 * isLoadedRewardCPC and hasCpcReward, whose setters update the house banner, the reward caption
 * and the CpcListener. The reward flag, the amount and the time of the last server check live in
 * PrefRepository, so every instance shares them.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResCheckDirectBanner
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.toInVisible
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAdvertising
import com.mmc.man.data.AdData
import sdk.ads.api.AdListener
import ad.banner.AdBannerView
import org.joda.time.DateTime

/**
 * onPause, onResume and release only forward to the current AdBannerView, so they do nothing to it
 * until requestAD has created one.
 */
internal class RewardCpcBannerView(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    AdvertiseLoader {

    interface CpcListener {
        fun onRefreshOffset()
        fun onLoadeError()
        fun onLoaded(adFrameLayout: ViewGroup)
        fun onRewarded()
    }

    var callback: CpcListener? = null
    /**
     * onRefreshOffset fires only when the value really changes. The house banner is passed !value
     * on every assignment, so it keeps following the inverse of this flag.
     */
    var isLoadedRewardCPC: Boolean = false
        set(value) {
            val changed = (field != value)
            field = value
            if (changed) callback?.onRefreshOffset()
            findViewById<HouseBannerView>(R.id.avt_cp_cbrl_house_banner).toInVisible(!value)
        }

    /**
     * Sets whether the reward caption is visible. The click handler also reads it to decide
     * whether a click can still earn a reward.
     */
    var hasCpcReward: Boolean = false
        set(value) {
            field = value
            findViewById<TextView>(R.id.avt_cp_cbrl_reward_cpc_banner_point).toVisible(value)
        }

    /**
     * Holds the elapsedRealtime of the last click that came while a reward was pending. It starts
     * at 0, so a first click is filtered only within 10 seconds of boot.
     */
    private var lastClickTime: Long = 0L
    /**
     * These codes are converted with toInt in requestAD, so a non-numeric value throws
     * NumberFormatException there.
     */
    private val publisherCode = AppConstants.Setting.Advertise.network.manPlus.publisherCode
    private val mediaCode = AppConstants.Setting.Advertise.network.manPlus.mediaCode
    private val sectionCode = AppConstants.Setting.Advertise.placement.inApp.cpcReward
    /**
     * Replaced on each requestAD and set to null by release.
     */
    private var rewardCpcBannerView: AdBannerView? = null

    /**
     * The layout must be inflated first, because every findViewById in this class looks inside it.
     * The house banner starts loading at once so it can be shown while no paid banner is loaded.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.component_banner_reward_cpc_layout, this)
        AdBannerView.init(context, Handler())
        findViewById<HouseBannerView>(R.id.avt_cp_cbrl_house_banner).load(HouseBannerView.HouseBannerType.BANKING)
    }

    override fun onPause() {
        rewardCpcBannerView?.onPause()
    }

    override fun onResume() {
        rewardCpcBannerView?.onResume()
    }

    /**
     * Both flags are reset through their setters, so the house banner and caption are updated, and
     * onRefreshOffset fires if a banner was loaded, before the network view is destroyed.
     */
    override fun release() {
        isLoadedRewardCPC = false
        hasCpcReward = false
        rewardCpcBannerView?.onDestroy()
        rewardCpcBannerView = null
    }

    override fun requestAD() {
        LogTracer.i { "$NAME -> requestAD()" }
        // On devices below the allowed API level no request is made, and the failure path runs at
        // once.
        if (AppConstants.Device.allowAdsApiLevel) {
            // The caption first uses the stored amount. A later server check in onAdSuccessCode
            // may overwrite it with a fresh amount.
            findViewById<TextView>(R.id.avt_cp_cbrl_reward_cpc_banner_point).text = String.format(
                context.getString(R.string.zenrovel_string_cpc_reward_message),
                PrefRepository.CashButtonAdvertise.cpcAdsRewardAmount
            )

            val manReward = AdData().also {
                it.major(
                    NAME,
                    "1",
                    publisherCode.toInt(),
                    mediaCode.toInt(),
                    sectionCode.toInt(),
                    AppConstants.Setting.AppInfo.storeSetting?.url,
                    context.packageName,
                    AppConstants.Setting.AppInfo.name,
                    320,
                    50
                )
                it.minor(
                    when (PrefRepository.Account.gender) {
                        UserGenderType.MALE -> "1"
                        UserGenderType.FEMALE -> "2"
                        UserGenderType.NONE -> ""
                    },
                    AppConstants.Account.age.toString(),
                    AppConstants.Account.userID,
                    PrefRepository.Account.email
                )
                // Under 14 gives level 0, and 14 or older gives level 1. For example, age 13 gives
                // 0 and age 14 gives 1.
                it.setUserAgeLevel(if (AppConstants.Account.age < 14) 0 else 1)
            }
            LogTracer.i { "$NAME -> $manReward" }
            // Cleared before the new request, so the house banner comes back while the new banner
            // loads.
            isLoadedRewardCPC = false
            val layout = findViewById<RelativeLayout>(R.id.avt_cp_cbrl_frame_reward_banner)
            // Old views are cleared from the frame and the previous AdBannerView is destroyed
            // before a new one is attached. This keeps a single network banner live in the frame.
            if (layout.childCount > 0) {
                findViewById<RelativeLayout>(R.id.avt_cp_cbrl_frame_reward_banner).removeAllViewsInLayout()
            }
            rewardCpcBannerView?.onDestroy()
            rewardCpcBannerView = AdBannerView(context)
            rewardCpcBannerView?.addBannerView(findViewById<RelativeLayout>(R.id.avt_cp_cbrl_frame_reward_banner))
            rewardCpcBannerView?.setData(manReward, CPCRewardAdsCallback())
            rewardCpcBannerView?.request(Handler())
            // Posted so the host recalculates its offset after the new views have been laid out.
            findViewById<RelativeLayout>(R.id.avt_cp_cbrl_frame_reward_banner).post {
                callback?.onRefreshOffset()
            }
        } else {
            onFailedCpcBanner()
        }
    }

    /**
     * Shared end of every failure path: it clears both flags, empties and hides the frame, then
     * tells the host.
     */
    private fun onFailedCpcBanner() {
        LogTracer.i { "$NAME -> onFailedCpcBanner()" }
        hasCpcReward = false
        isLoadedRewardCPC = false
        if (findViewById<RelativeLayout>(R.id.avt_cp_cbrl_frame_reward_banner).childCount > 0) {
            findViewById<RelativeLayout>(R.id.avt_cp_cbrl_frame_reward_banner).removeAllViewsInLayout()
        }
        findViewById<RelativeLayout>(R.id.avt_cp_cbrl_frame_reward_banner).toVisible(false)
        callback?.onLoadeError()
    }

    /**
     * Shared end of every successful load. rewardable only decides whether the caption shows, and
     * the frame is made visible before it is handed to onLoaded.
     */
    private fun setCpcBannerView(rewardable: Boolean) {
        LogTracer.i { "$NAME -> setCpcBannerView hasCpcReward : $rewardable" }
        hasCpcReward = rewardable
        isLoadedRewardCPC = true
        val targetView = findViewById<RelativeLayout>(R.id.avt_cp_cbrl_frame_reward_banner)
        targetView.toVisible(true)
        callback?.onLoaded(targetView)
    }

    /**
     * Runs 10 seconds after a qualifying click, and claims only if the stored allow flag is still
     * true at that moment. Success and failure both clear the flag and stamp the check time, so
     * one reward is claimed at most until a later server check sets the flag again.
     */
    private fun requestRewardDirectBanner() {
        if (PrefRepository.CashButtonAdvertise.cpcAdsRewardAllow) {
            try {
                ApiAdvertising.postBannerDirectReward(object : IEnvelopeCallback<ResVoid> {
                    override fun onSuccess(success: ResVoid) {
                        LogTracer.i { "$NAME -> requestRewardDirectBanner -> onSuccess" }
                        PrefRepository.CashButtonAdvertise.cpcAdsRewardAllow = false
                        PrefRepository.CashButtonAdvertise.cpcAdsRewardFrequency = DateTime().millis
                        // The banner stays loaded, but the caption is hidden because the reward
                        // has been used.
                        setCpcBannerView(false)
                        context.showToast(R.string.zenrovel_string_reward_cpc_complete_message)
                    }

                    override fun onFailure(failure: EnvelopeFailure) {
                        PrefRepository.CashButtonAdvertise.cpcAdsRewardAllow = false
                        PrefRepository.CashButtonAdvertise.cpcAdsRewardFrequency = DateTime().millis
                        hasCpcReward = false
                        failure.showToast(context)
                    }
                })
            } catch (e: Exception) {
                // The exception is only logged, so neither the flags nor the view change on this
                // path.
                LogTracer.e { "$NAME -> requestRewardDirectBanner -> Exception { e:${e.message} }" }
            }
        }
    }

    /**
     * An inner class, so every event reads and changes the outer view's flags and frame directly.
     */
    private inner class CPCRewardAdsCallback : AdListener {
        override fun onAdEvent(
            adView: Any?,
            place: String?,
            type: String,
            status: String?,
            desc: String?
        ) {
            LogTracer.i { "$NAME -> com.mz.common.listener.AdListener -> onAdEvent $type" }
            when (type) {
                "click" -> {
                    if (hasCpcReward) {
                        // Clicks within 10 seconds of the last stamped click are ignored. For
                        // example, after a click at 0 s, a click at 5 s returns early and a click
                        // at 12 s goes through. The early return skips the stamp, so the window
                        // counts from the last accepted click.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 10000) return
                        if (PrefRepository.CashButtonAdvertise.cpcAdsRewardAllow) {
                            context.showToast(R.string.zenrovel_string_cpc_reward_click_message, Toast.LENGTH_SHORT)
                            // Cleared at once, so further clicks during the delay skip this whole
                            // block.
                            hasCpcReward = false
                            // Claim the click reward after a delay
                            Handler().postDelayed({ requestRewardDirectBanner() }, 10_000)
                        }
                        // Stamped even when the allow flag is false, so the 10 second window
                        // applies either way.
                        lastClickTime = SystemClock.elapsedRealtime()
                    }
                }
                "close" -> rewardCpcBannerView?.onDestroy()
                else -> Unit
            }
        }

        override fun onAdSuccessCode(
            adView: Any?,
            place: String?,
            type: String?,
            status: String,
            desc: String?
        ) {
            LogTracer.i { "$NAME -> CPCRewardAdsCallback -> onAdSuccessCode [ $type ] status : $status ${if (type == "house") "무료" else "유료"}광고  " }
            // Only status "200" counts as loaded. A "house" type is shown without any reward, and
            // any other status goes to the failure path.
            when (status) {
                "200" -> if (type == "house") {
                    setCpcBannerView(false)
                } else {
                    // The server is asked at most once per 10 minutes (600000 ms). For example, 9
                    // minutes after the last check the cached flag is used, and at 10 minutes the
                    // server is asked again.
                    if (DateTime().millis - PrefRepository.CashButtonAdvertise.cpcAdsRewardFrequency >= 10 * 60 * 1000) {
                        ApiAdvertising.getBannerDirectReward(object : IEnvelopeCallback<ResCheckDirectBanner> {
                            override fun onSuccess(success: ResCheckDirectBanner) {
                                LogTracer.i { "$NAME -> CPCRewardAdsCallback -> getBannerDirectReward ->onSuccess(${success.rewardable})" }
                                // The server result replaces the cached flag and amount and
                                // restarts the 10 minute window.
                                PrefRepository.CashButtonAdvertise.cpcAdsRewardAllow = success.rewardable
                                PrefRepository.CashButtonAdvertise.cpcAdsRewardAmount = success.reward
                                PrefRepository.CashButtonAdvertise.cpcAdsRewardFrequency = DateTime().millis
                                findViewById<TextView>(R.id.avt_cp_cbrl_reward_cpc_banner_point).text = String.format(
                                    context.getString(R.string.zenrovel_string_cpc_reward_message),
                                    success.reward
                                )
                                setCpcBannerView(success.rewardable)
                            }

                            override fun onFailure(failure: EnvelopeFailure) {
                                // A failed check still stamps the time, so the next 10 minutes
                                // reuse a false flag and no reward is offered.
                                PrefRepository.CashButtonAdvertise.cpcAdsRewardAllow = false
                                PrefRepository.CashButtonAdvertise.cpcAdsRewardFrequency = DateTime().millis
                                hasCpcReward = false
                                onFailedCpcBanner()
                            }
                        })
                    } else {
                        // Inside the 10 minute window the cached flag decides whether the caption
                        // shows.
                        setCpcBannerView(PrefRepository.CashButtonAdvertise.cpcAdsRewardAllow)
                    }
                }
                else -> onFailedCpcBanner()
            }
        }

        /**
         * Error and fail reports both take the same failure path as a non-200 status.
         */
        override fun onAdErrorCode(
            adView: Any?,
            place: String?,
            type: String?,
            status: String?,
            jsonDataString: String?
        ) {
            LogTracer.i { "$NAME -> CPCRewardAdsCallback -> onAdErrorCode -> { errorCode:$status $type  $hasCpcReward}" }
            onFailedCpcBanner()
        }

        override fun onAdFailCode(
            adView: Any?,
            place: String?,
            type: String?,
            status: String?,
            jsonDataString: String?
        ) {
            LogTracer.i { "$NAME -> CPCRewardAdsCallback -> onAdFailCode -> { errorCode:$status $type  $jsonDataString $hasCpcReward}" }
            onFailedCpcBanner()
        }

        override fun onPermissionSetting(adView: Any?, method: String?) = Unit
    }

    companion object {
        /**
         * Used as the log prefix and as the first value passed to AdData.major.
         */
        const val NAME = "RewardCpcBannerView"
    }
}
