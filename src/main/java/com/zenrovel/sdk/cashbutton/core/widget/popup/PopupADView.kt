/*
 * Shows a popup banner ad beside the cash button and decides when to request it and when to reveal
 * it, using a stored view counter. requestPopupAds is the entry point: it asks PopupADCoordinator
 * for an ad, and the coordinator's oSuccess callback loads the ad view and sets allowShow. A later
 * requestPopupAds call that finds the counter at the randomized threshold then makes the view
 * visible. allowRequest keeps a single request in flight, allowShow marks a loaded ad, and
 * isCloseDelayCompleted keeps the close button inactive until the configured delay has passed.
 * hide resets these flags so the cycle can start again.
 */
package com.zenrovel.sdk.cashbutton.core.widget.popup

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.CashButtonPosition
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.popup.IPopupADCoordinatorCallback
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.popup.PopupADCoordinator
import com.zenrovel.sdk.cashbutton.core.extension.toPX
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import kotlin.random.Random

class PopupADView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IPopupADCoordinatorCallback {

    /**
     * The coordinator reports back through oSuccess and onFailure on this view, because it is
     * passed as the callback.
     */
    private val popupAd = PopupADCoordinator(context, PopupADCoordinator.PlacementType.CASHBUTTON, this)
    /**
     * Cleared when a request starts and set again after a failure or a reveal, so only one request
     * is in flight at a time.
     */
    private var allowRequest = true
    /**
     * True only while a loaded ad is waiting or on screen; it blocks new requests until hide or
     * onFailure clears it.
     */
    private var allowShow = false

    private val intervalRange = arrayOf(-1, 0, 1).toIntArray() // interval 범위 가변
    private var showPopupInterval = AppConstants.Setting.App.popAD.interval // calc Interval(-1 ~ +1) 후 다시 요청할 수 있는 값으로 셋팅
    /**
     * With position 2 this is 205 + 116 = 321, converted with toPX when it is applied to the
     * spacer height.
     */
    private val showPopupPosition = (205 + AppConstants.Setting.App.popAD.position * 58).toFloat() // position 값에 따라 가변

    private val bannerCenter = AppConstants.Setting.App.popAD.bannerCenter
    private val closeButtonSize = AppConstants.Setting.App.popAD.closeButtonSize
    private val cashButtonPosition = CashButtonConfig.cashButtonPosition

    /**
     * Set by the delayed task after a reveal and cleared in hide; until then the close button does
     * nothing.
     */
    internal var isCloseDelayCompleted = false

    init {
        LayoutInflater.from(context).inflate(R.layout.component_popup_ad_view_layout, this)

        // banner position
        findViewById<LinearLayout>(R.id.avt_cp_cpavl_ly_popup_banner_container).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // A centered banner ignores cashButtonPosition, and its margins keep their
                // defaults.
                if (bannerCenter) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                } else {
                    // Any position other than START or END leaves the gravity and margins unset.
                    when (cashButtonPosition) {
                        CashButtonPosition.START -> {
                            leftMargin = context.resources.getDimensionPixelSize(R.dimen.avtcb_dimen_popup_ad_view_margin)
                            rightMargin = 0
                            gravity = Gravity.BOTTOM or Gravity.START
                        }
                        CashButtonPosition.END -> {
                            leftMargin = 0
                            rightMargin = context.resources.getDimensionPixelSize(R.dimen.avtcb_dimen_popup_ad_view_margin)
                            gravity = Gravity.BOTTOM or Gravity.END
                        }
                        else -> { }
                    }
                }
            }
        }

        // close button size
        findViewById<ImageView>(R.id.avt_cp_cpavl_iv_popup_banner_close).apply {
            // With closeButtonSize 2 the side is 32 before the toPX conversion.
            val size = (16 * closeButtonSize).toPX.toInt()
            layoutParams = layoutParams.apply {
                this.width = size
                this.height = size
            }
        }

        // close button click listener
        findViewById<ImageView>(R.id.avt_cp_cpavl_iv_popup_banner_close).setOnClickListener {
            LogTracer.i { "PopupADView -> close : $isCloseDelayCompleted" }
            // Taps that come before the close delay has elapsed are only logged.
            if (isCloseDelayCompleted) {
                hide()
            }
        }

        // 초기 노출 횟수 설정 (interval 범위 내 (+-1) 랜덤한 수로 가변)
        showPopupInterval = makeIntervalCount()
    }

    private fun makeIntervalCount(): Int {
        // Picks offset -1, 0 or +1 with equal chance, so a preset of 5 yields 4, 5 or 6.
        val calcInterval = intervalRange[Random.nextInt(intervalRange.size)]
        val resultInterval = AppConstants.Setting.App.popAD.interval + calcInterval
        LogTracer.i { "PopupADView -> makeIntervalCount { resultInterval:$resultInterval, interval(preset):${AppConstants.Setting.App.popAD.interval}, range:$calcInterval }" }

        return resultInterval
    }

    companion object {
        const val NAME: String = "PopupADView"
    }

    fun requestPopupAds(cashAmount: Int) {
        val cashButton = PrefRepository.CashButtonAdvertise
        // The count is stored in PrefRepository, so it persists outside this view.
        val viewCount = cashButton.popupAdsViewCount

        // request
        if (cashAmount >= viewCount && !allowShow) {
            // A request is made only when cashAmount is at least the stored count and no ad is
            // loaded yet; popupAdsRequest also drops it while one is pending.
            popupAdsRequest()
        }

        LogTracer.i { "PopupADView -> requestPopupAds { $viewCount >= $showPopupInterval, cash:$cashAmount, isCloseDelayCompleted: $isCloseDelayCompleted  allowRequest : ${allowRequest}}" }

        // show
        if (viewCount >= showPopupInterval - 1) {
            // This branch is reached once the count is at least interval - 1, so an interval of 5
            // fires at count 4. If no ad is loaded, the count is left as it is and the next call
            // checks again.
            if (allowShow) {
                show()

                // Resets the counter so the next cycle counts up from zero.
                cashButton.popupAdsViewCount = 0

                // Requests are re-enabled here, but the next one still waits until hide clears
                // allowShow.
                allowRequest = true

                // 노출종료
                findViewById<FrameLayout>(R.id.avt_cp_cpavl_ly_popup_banner_content)
                    .postDelayed({
                        // Runs closeDelay milliseconds after the reveal; it enables closing and
                        // sets the default background behind the ad.
                        isCloseDelayCompleted = true
                        findViewById<FrameLayout>(R.id.avt_cp_cpavl_ly_popup_banner_content)
                            .setBackgroundResource(R.drawable.avtcb_ir_popup_ad_default)
                    }, AppConstants.Setting.App.popAD.closeDelay.toLong())

                // 범위 내 크기의 랜덤한 수로 다시 설정
                showPopupInterval = makeIntervalCount()
            }
        } else {
            /* idle */
            cashButton.popupAdsViewCount = viewCount + 1
        }
    }

    private fun popupAdsRequest() {
        if (allowRequest) {
            // The flag is cleared before requesting so that repeated calls made before the answer
            // arrives do not start duplicate requests.
            allowRequest = false
            popupAd.requestAD()
        }
    }

    private fun popupBannerPosition() {
        findViewById<View>(R.id.avt_cp_cpavl_ly_popup_banner_position).apply {
            layoutParams = layoutParams.apply {
                // Sets the spacer height that lifts the banner to the configured offset.
                this.height = showPopupPosition.toPX.toInt()   // position 값에 따라 동적으로 적용
            }
        }
    }

    /**
     * page life cycle onPause
     */
    fun onPause() {
        popupAd.onPause()
    }

    /**
     * page life cycle onResume
     */
    fun onResume() {
        popupAd.onResume()
    }

    /**
     * page life cycle onDestroy
     */
    fun release() {
        popupAd.release()
    }

    /** IMPL : IPopupADCoordinatorCallback */

    override fun oSuccess(adView: View) {
        LogTracer.i { "PopupADView -> PopupAdsCoordinator -> oSuccess" }

        // Handler() uses the looper of the thread that calls oSuccess, so the view changes run as
        // a later message on that thread.
        Handler().post {
            allowShow = true

            invalidate()

            popupBannerPosition()
            findViewById<FrameLayout>(R.id.avt_cp_cpavl_ly_popup_banner_content).run {
                // Drops any previous ad view so that only the new one is shown.
                removeAllViews()
                addView(adView)
            }
        }
    }

    override fun onFailure() {
        LogTracer.i { "PopupADView -> PopupAdsCoordinator -> onFailure" }

        allowShow = false
        // Re-enabling requests lets the next requestPopupAds call try again.
        allowRequest = true //failure
    }

    fun show() {
        this.toVisible(true)
    }

    fun hide() {
        this.toVisible(false)

        findViewById<FrameLayout>(R.id.avt_cp_cpavl_ly_popup_banner_content).apply {
            removeAllViews()        // clear adview
            setBackgroundResource(0)   // clear background
        }

        // Clearing both flags lets the next requestPopupAds call request a new ad and keeps the
        // close button inactive for the next reveal.
        allowShow = false
        isCloseDelayCompleted = false
    }
}
