/*
 * Hosts a linear ad slot with a house banner fallback. It delegates ad fetching to a
 * `LinearADCoordinator` that reports back through `oSuccess` and `onFailure`. Construction reads
 * XML attributes to pick the placement and whether the dashboard condition gate applies. It then
 * schedules `load`. A successful ad fills the frame and hides the house banner, while failure or a
 * failed gate hides the frame and shows the house banner. The host must forward `onResume`,
 * `onPause` and `release` to the coordinator.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.linear.ILinearADCoordinatorCallback
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.linear.LinearADCoordinator
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository

public class LinearBannerView constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs),
    ILinearADCoordinatorCallback {

    private val backFillImageResIds = intArrayOf(
        R.drawable.avtcb_ir_banner_linear_back_fill_banking,
        R.drawable.avtcb_ir_banner_linear_back_fill_haru
    )

    private val linearADCoordinator: LinearADCoordinator

    /**
     * When true, the house banner is fixed to INVITE and ad requests need the pref condition. When
     * false, the house banner is a random HARU pick and ads are always requested.
     */
    private var checkCondition: Boolean = false

    /**
     * Reads live from the coordinator, not from this view's visibility.
     */
    public val isLoaded: Boolean
        get() = linearADCoordinator.isLoaded()

    init {
        LayoutInflater.from(context).inflate(R.layout.component_banner_linear_layout, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearBannerView)

        checkCondition = typedArray.getBoolean(R.styleable.LinearBannerView_lbv_show_condition_check, false)

        // Attribute values 0 to 3 map to placements; a missing or unknown value such as 7 falls
        // back to INAPP.
        val placement = typedArray.getInt(R.styleable.LinearBannerView_lbv_placement, 0)
        this.linearADCoordinator = LinearADCoordinator(
            context,
            when (placement) {
                0 -> LinearADCoordinator.PlacementType.INAPP
                1 -> LinearADCoordinator.PlacementType.TICKET
                2 -> LinearADCoordinator.PlacementType.CASH_BOX
                3 -> LinearADCoordinator.PlacementType.RV_TICKET
                else -> LinearADCoordinator.PlacementType.INAPP
            },
            this
        )

        // Recycled only after the last attribute read.
        typedArray.recycle()

        // Prepared at once so a fallback image exists before any ad result arrives.
        findViewById<HouseBannerView>(R.id.avt_cp_cbrl_house_banner).load(
            if (checkCondition) HouseBannerView.HouseBannerType.INVITE else HouseBannerView.HouseBannerType.HARU
        )

        // Deferred to the message queue so the first request runs after construction finishes.
        post {
            load()
        }
    }

    public fun load() {
        LogTracer.i { "LinearBannerView -> ${context.javaClass.simpleName} -> load() -> check : $checkCondition condition : ${PrefRepository.Account.isConditionToSeeTheDashBoardBanner}" }
        // Repeating this on every call re-rolls the HARU image, so each reload may show a
        // different fallback.
        findViewById<HouseBannerView>(R.id.avt_cp_cbrl_house_banner).load(
            if (checkCondition) HouseBannerView.HouseBannerType.INVITE else HouseBannerView.HouseBannerType.HARU
        )
        // Gate fails only with checking on and the pref false; the ad request is then skipped
        // entirely.
        if (checkCondition && PrefRepository.Account.isConditionToSeeTheDashBoardBanner.not()) {
            LogTracer.i { "LinearBannerView -> onFailure -> userGroupName is iron_1" }
            onFailure()
            return
        }
        // Outcome comes back asynchronously through `oSuccess` or `onFailure`, since this view is
        // the coordinator's callback.
        linearADCoordinator.requestAD()
    }

    /**
     * Clears earlier ad views so only the newest ad is in the frame.
     */
    override fun oSuccess(view: View) {
        findViewById<FrameLayout>(R.id.avt_cp_cbll_linear_banner_frame).run {
            removeAllViews()
            addView(view)
            this.toVisible(true)
        }
        findViewById<HouseBannerView>(R.id.avt_cp_cbrl_house_banner).dismiss()
    }

    /**
     * Also reached directly from the condition gate, not only from the coordinator.
     */
    override fun onFailure() {
        findViewById<FrameLayout>(R.id.avt_cp_cbll_linear_banner_frame).toVisible(false)
        findViewById<HouseBannerView>(R.id.avt_cp_cbrl_house_banner).show()
    }

    /**
     * Pure pass-through; the view does not observe lifecycle itself.
     */
    public fun onResume() {
        linearADCoordinator.onResume()
    }

    public fun onPause() {
        linearADCoordinator.onPause()
    }

    /**
     * Pairs with the coordinator created in init.
     */
    public fun release() {
        linearADCoordinator.release()
    }

    internal companion object {
        internal const val NAME = "LinearBannerView"
    }

}
