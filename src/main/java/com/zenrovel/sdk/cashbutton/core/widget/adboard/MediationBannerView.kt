/*
 * Hosts a reward CPC banner, a guide message card and a native banner in one FrameLayout, growing
 * or shrinking each with height animations and sliding all three vertically by an offset from the
 * caller. requestAD sets isShow, expands the CPC area, requests the CPC ad only when the native
 * banner is not yet loaded, then reloads the native ad. The two listener objects turn ad results
 * into showGuideMessage, showNativeAD or dismissNativeAD calls. Each show and load path checks
 * isShow, so results arriving after release only collapse views. The last offset is kept so
 * refreshOffset can reapply it after layout changes.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore.CashButtonInfo
import com.zenrovel.sdk.cashbutton.core.advertise.loader.AdvertiseLoader
import com.zenrovel.sdk.cashbutton.core.common.BuzzFeedHelper
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

class MediationBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), AdvertiseLoader {
    /**
     * Set true only by requestAD and false only by release; animateHeight and the show and load
     * paths return early while it is false.
     */
    private var isShow = false
    /**
     * Last value given to updateOffset; the initial -1 means a refreshOffset before any
     * updateOffset yields mediationOffset 0, putting each card's top at this view's bottom edge.
     */
    private var innerOffset: Float = -1f

    private val nativeBannerEventListener: BuzzFeedHelper.IBuzzNativeAdEvent
    private val rewardCpcEventListener: RewardCpcBannerView.CpcListener

    init {
        LayoutInflater.from(context).inflate(R.layout.component_banner_midiation_layout, this)

        ad.banner.AdBannerView.init(context, Handler())
        // Both cards start hidden; changeViewOffset makes them visible again once they have a
        // position.
        findViewById<CardView>(R.id.avt_cp_cbml_ly_cpc_banner).toVisible(false)
        findViewById<CardView>(R.id.avt_cp_cbrl_ly_native_banner).toVisible(false)

        // A reward triggers loadNativeAd, which dismisses the current native ad before requesting
        // a new one.
        nativeBannerEventListener =
            object : BuzzFeedHelper.IBuzzNativeAdEvent {
                override fun onAdLoaded() {
                    LogTracer.i { "$NAME -> BuzzFeedHelper -> onAdLoaded()" }
                    showNativeAD()
                }

                override fun onLoadError() {
                    LogTracer.i { "$NAME -> BuzzFeedHelper -> onLoadError()" }
                    dismissNativeAD()
                }

                override fun onRewarded() {
                    LogTracer.i { "$NAME -> BuzzFeedHelper -> onRewarded()" }
                    loadNativeAd()
                }
            }

        // Success and error both end in showGuideMessage, so the guide message appears whatever
        // the CPC outcome; errors also reapply the stored offset.
        rewardCpcEventListener =
            object : RewardCpcBannerView.CpcListener {
                override fun onLoaded(adView: ViewGroup) {
                    LogTracer.i { "$NAME -> RewardCpcBannerView.CpcListener  -> onAdLoaded -> hasReward : ${findViewById<RewardCpcBannerView>(R.id.avt_cp_cbml_reard_cpc_banner).hasCpcReward}" }
                    showGuideMessage()
                }

                override fun onLoadeError() {
                    LogTracer.i { "$NAME -> RewardCpcBannerView.CpcListener -> onLoadError()" }
                    refreshOffset()
                    showGuideMessage()
                }

                override fun onRewarded() {
                    LogTracer.i { "$NAME -> RewardCpcBannerView.CpcListener -> onRewarded()" }
                }

                override fun onRefreshOffset() {
                    refreshOffset()
                }
            }
    }

    private fun animateHeight(view: View, targetHeight: Int, duration: Long = 200) {
        LogTracer.i { "$NAME -> animateHeight -> $isShow" }
        if (!isShow) {
            LogTracer.i { "$NAME -> loadNativeAD -> MediationBannerView isNotShow" }
            return
        }
        // Deferred through a Handler, so the animation starts from whatever view.height is when
        // the posted block runs.
        Handler().post {
            // A nonzero target gets the vertical margin added, and zero collapses fully; a 100px
            // target with an 8px margin animates to 108px.
            val adjustedHeight = if (targetHeight != 0) targetHeight + context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_midiation_vertical_margin) else 0
            ValueAnimator.ofInt(view.height, adjustedHeight).apply {
                this.duration = duration
                addUpdateListener {
                    // Each frame writes layoutParams.height and calls requestLayout so the parent
                    // measures the new size.
                    view.layoutParams.height = it.animatedValue as Int
                    view.requestLayout()
                }
            }.also {
                AnimatorSet().apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    play(it)
                    start()
                }
            }
        }
    }

    private fun changeViewOffset(view: View, offset: Float) {
        // Places the view's top at this view's height minus offset times its measured height; with
        // height 300, measured 100 and offset 1, y is 200, and with offset 0, y is 300.
        view.y = height - (view.measuredHeight * offset)
        view.toVisible(true)
    }

    private fun dismissGuideMessage() {
        LogTracer.i { "$NAME -> dismissGuideMessage" }
        findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).toVisible(false)
        // Clearing the text matters because the delayed selection in showGuideMessage only applies
        // while the text is non-empty.
        findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).text = ""
        findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).isSelected = false
        animateHeight(findViewById(R.id.avt_cp_cbrl_tv_guide_message), 0)
    }

    /**
     * Also hides the shared progress bar; loadNativeAd calls this first so each load starts from a
     * collapsed, released native banner.
     */
    private fun dismissNativeAD() {
        findViewById<NativeBannerView>(R.id.avt_cp_cbml_native_banner)?.release()
        findViewById<ProgressBar>(R.id.avt_cp_cbml_midiation_banner_progressbar).toVisible(false)
        findViewById<NativeBannerView>(R.id.avt_cp_cbml_native_banner).toVisible(false)
        animateHeight(findViewById(R.id.avt_cp_cbml_native_banner), 0)
    }

    private fun dissmisRewardCpc() {
        findViewById<RewardCpcBannerView>(R.id.avt_cp_cbml_reard_cpc_banner).release()
        animateHeight(findViewById(R.id.avt_cp_cbml_reard_cpc_banner), 0)
    }

    private fun getMediationBannerBackgroundColorResID(): Int {
        return R.drawable.avtcb_shp_cashbutton_background
    }

    /**
     * Runs even when hidden, so the native banner is always cleared; a request is made only when
     * the native unit ID is non-empty, and the result arrives through nativeBannerEventListener.
     */
    private fun loadNativeAd() {
        dismissNativeAD()
        if (!isShow) {
            LogTracer.i { "$NAME -> loadNativeAD -> MediationBannerView isNotShow" }
            return
        }
        LogTracer.i { "$NAME -> loadNativeAd(${AppConstants.Setting.Advertise.network.zenvitec.nativeUnitID.isNotEmpty()})" }
        if (AppConstants.Setting.Advertise.network.zenvitec.nativeUnitID.isNotEmpty()) {
            findViewById<NativeBannerView>(R.id.avt_cp_cbml_native_banner).setEventListener(nativeBannerEventListener)
            findViewById<ProgressBar>(R.id.avt_cp_cbml_midiation_banner_progressbar).toVisible(true)
            findViewById<NativeBannerView>(R.id.avt_cp_cbml_native_banner).requestAD()
        }
    }

    private fun loadRewardCPC() {
        // The progress bar is shown before the isShow check; when hidden, dismissNativeAD hides it
        // again.
        findViewById<ProgressBar>(R.id.avt_cp_cbml_midiation_banner_progressbar).toVisible(true)
        if (!isShow) {
            dismissNativeAD()
            LogTracer.i { "$NAME -> loadRewardCPC -> MediationBannerView isNotShow" }
            return
        }
        findViewById<RewardCpcBannerView>(R.id.avt_cp_cbml_reard_cpc_banner).callback = rewardCpcEventListener
        findViewById<RewardCpcBannerView>(R.id.avt_cp_cbml_reard_cpc_banner).requestAD()
    }

    /**
     * Reapplies the stored innerOffset; the CPC listener, showRewardCPC, onResume and release all
     * call it.
     */
    internal fun refreshOffset() {
        invalidate()
        updateOffset(innerOffset)
        LogTracer.i { "$NAME -> refreshOffset -> invalidate -> refreshOffset(${innerOffset})" }
    }

    internal fun showGuideMessage() {
        if (!isShow) {
            LogTracer.i { "$NAME -> showGuideMessage -> MediationBannerView isNotShow" }
            return
        }
        LogTracer.i { "$NAME -> showGuideMessage -> useGuideMessage ${CashButtonInfo.useGuideMessage}" }

        if (CashButtonInfo.useGuideMessage) {
            findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).toVisible(true)
            findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).text = CashButtonInfo.guideMessage
            // Color.parseColor throws IllegalArgumentException if either configured color string
            // cannot be parsed.
            findViewById<CardView>(R.id.avt_cp_cbrl_ly_guide_mesage).setCardBackgroundColor(Color.parseColor(CashButtonInfo.guideMessageBgColor))
            findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).setTextColor(Color.parseColor(CashButtonInfo.guideMessageTextColor))

            // The target is the reward banner height plus the guide message height; animateHeight
            // then adds the vertical margin.
            val height = (context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_reward_banner_height) + context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_midiation_guide_message_height))
            // After 800ms the message is selected only if its text is still non-empty, so a
            // dismissal within that window leaves it unselected.
            Handler().postDelayed({
                if (findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).text.isNotEmpty()) {
                    findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).isSelected = true
                }
            }, 800)
            animateHeight(findViewById(R.id.avt_cp_cbrl_tv_guide_message), height)
        } else {
            findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).toVisible(false)
        }
    }

    private fun showNativeAD() {
        if (!isShow) {
            LogTracer.i { "$NAME -> showNativeAD -> MediationBannerView isNotShow" }
            dismissNativeAD()
            return
        }
        findViewById<NativeBannerView>(R.id.avt_cp_cbml_native_banner).toVisible(true)
        findViewById<ProgressBar>(R.id.avt_cp_cbml_midiation_banner_progressbar).toVisible(false)
        // Reward banner height, vertical margin and native banner height, with animateHeight
        // adding the margin a second time.
        val height = context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_reward_banner_height) + context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_midiation_vertical_margin) + context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_native_banner_height)
        animateHeight(findViewById(R.id.avt_cp_cbml_native_banner), height)
    }

    private fun showRewardCPC() {
        if (!isShow) {
            LogTracer.i { "$NAME -> showRewardCPC -> MediationBannerView isNotShow" }
            return
        }
        LogTracer.i { "$NAME -> showRewardCPC -> MediationBannerView hasCpcReward : ${findViewById<RewardCpcBannerView>(R.id.avt_cp_cbml_reard_cpc_banner).hasCpcReward}" }
        // The CPC area expands to the reward banner height before any CPC ad has loaded, then the
        // cards are repositioned.
        animateHeight(findViewById(R.id.avt_cp_cbml_reard_cpc_banner), context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_reward_banner_height))
        refreshOffset()
    }

    override fun onPause() {
        LogTracer.i { "$NAME -> onPause()" }
        findViewById<RewardCpcBannerView>(R.id.avt_cp_cbml_reard_cpc_banner)?.onPause()
        // Pauses both child banners and deselects the guide message.
        findViewById<NativeBannerView>(R.id.avt_cp_cbml_native_banner).onPause()
        findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).isSelected = false
    }

    override fun onResume() {
        LogTracer.i { "$NAME -> onResume($isShow)" }
        try {
            if (isShow) {
                // Child banners are resumed and the message reselected only while this view is
                // showing.
                findViewById<RewardCpcBannerView>(R.id.avt_cp_cbml_reard_cpc_banner).onResume()
                findViewById<NativeBannerView>(R.id.avt_cp_cbml_native_banner).onResume()
                findViewById<TextView>(R.id.avt_cp_cbrl_tv_guide_message).isSelected = true
            }
            // Posted so the offset is reapplied after pending layout, and it runs even when not
            // showing; any exception here is logged, not rethrown.
            post {
                refreshOffset()
            }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onResume -> exception { ${e.message}" }
        }
    }

    override fun release() {
        LogTracer.i { "$NAME -> release()" }
        findViewById<RewardCpcBannerView>(R.id.avt_cp_cbml_reard_cpc_banner)?.release()
        // isShow is cleared last, so the collapse animations started by dismissNativeAD and
        // dismissGuideMessage still pass animateHeight's isShow check.
        refreshOffset()
        dismissNativeAD()
        dismissGuideMessage()
        isShow = false
    }

    override fun requestAD() {
        LogTracer.i { "$NAME -> requestAD()" }
        // Set first so showRewardCPC, loadRewardCPC and loadNativeAd pass their isShow checks.
        isShow = true
        showRewardCPC()
        findViewById<ProgressBar>(R.id.avt_cp_cbml_midiation_banner_progressbar).toVisible(true)
        // The CPC ad is requested only when no native ad is loaded, while loadNativeAd always runs
        // and replaces any loaded native ad.
        if (!findViewById<NativeBannerView>(R.id.avt_cp_cbml_native_banner).isLoaded) {
            loadRewardCPC()
        }
        loadNativeAd()
    }

    fun updateOffset(innerOffset: Float) {
        this.innerOffset = innerOffset
        // Shifts the caller's offset by one: innerOffset 0 gives 1 (cards fully raised), -1 gives
        // 0 (tops at the bottom edge) and -0.5 gives half.
        val mediationOffset = 1f + innerOffset
        // All three cards share one offset and each is made visible.
        changeViewOffset(findViewById<CardView>(R.id.avt_cp_cbml_ly_cpc_banner), mediationOffset)
        changeViewOffset(findViewById<CardView>(R.id.avt_cp_cbrl_ly_guide_mesage), mediationOffset)
        changeViewOffset(findViewById<CardView>(R.id.avt_cp_cbrl_ly_native_banner), mediationOffset)
    }

    companion object {
        /**
         * Prefix for every log line from this view.
         */
        internal const val NAME = "MediationBannerView"
    }
}
