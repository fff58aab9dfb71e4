/*
 * Shows a row of dashboard item views that is filled once from the server and then refreshed
 * locally. The first loadDashboard clears the content row and calls requestDashboard. That shows a
 * progress bar and asks ApiApp for the dashboard, and either result passes through
 * progressDismiss, which fades the bar out and then builds the views in addDashboardItems. Later
 * loadDashboard calls skip the network, report onLoaded and swap the pick and purchase items
 * through refreshViewBind. Item selections reach the host through one shared relay object, and
 * onDestroy tears the items down and clears isInitialized so the next load fetches again.
 */
package com.zenrovel.sdk.cashbutton.core.widget.dashboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.base.DashboardItemType
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimationEventCallback
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResDashboard
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.item.DashboardItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.AnimationExtension
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiApp

internal class DashboardView constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    /**
     * One relay instance is handed to every item view. It reads callbackDashboard at selection
     * time, so a host callback set after the items are built still receives selections, and a null
     * one drops them.
     */
    private val callbackItemSelected = object : IDashboardItemCallback {
        override fun onSelected(itemType: DashboardItemType, itemCode: String) {
            callbackDashboard?.onSelected(itemType, itemCode)
        }
    }
    var callbackDashboard: IDashboardCallback? = null
    private var isInitialized = false
    /**
     * Server item list kept from the last successful response, which refreshViewBind reads to find
     * the pick and purchase entries. It stays null when the request failed.
     */
    private var dashboardItems: List<DashboardItemEntity>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.component_dashboard_layout, this)
    }

    private fun addDashboardItems(dashboardItems: List<DashboardItemEntity>? = null) {
        var isUseItemViewAdded = false
        if (dashboardItems != null) {
            this.dashboardItems = dashboardItems
            dashboardItems.forEach { dashItem ->
                LogTracer.i { "DashboardView -> addDashboardItem -> ${dashItem.itemType}, $isUseItemViewAdded" }
                // An item is added unless it is a pick or purchase and one of those was already
                // added. The flag only turns true with invites enabled, so items [PICK, PURCHASE,
                // X] give the views PICK and X with invites on, and all three with invites off.
                if ((dashItem.itemType != DashboardItemType.PICK && dashItem.itemType != DashboardItemType.PURCHASE) || !isUseItemViewAdded) {
                    findViewById<LinearLayout>(R.id.dashboard_content).addView(
                        getDashItemView(
                            dashItem.itemType,
                            dashItem.cash,
                            dashItem.id,
                            dashItem.imageUrl,
                        )
                    )
                    if (AppConstants.Setting.App.invite.useInvite &&
                        (dashItem.itemType == DashboardItemType.PICK || dashItem.itemType == DashboardItemType.PURCHASE) &&
                        !isUseItemViewAdded
                    ) {
                        isUseItemViewAdded = true
                    }
                }
            }
            // With invites enabled, a fixed friend-invite item with a cash value of 500 is
            // appended after the server items.
            if (AppConstants.Setting.App.invite.useInvite) {
                findViewById<LinearLayout>(R.id.dashboard_content).addView(
                    getDashItemView(DashboardItemType.DEFAULT_FRIEND_INVITE, 500)
                )
            }
        } else {
            // With no server list, four default items are shown in the order offerwall, news pick,
            // cash, inventory. The else branch is never reached for x in 0 until 4.
            for (x in 0 until 4) {
                val type = when (x) {
                    0 -> DashboardItemType.DEFAULT_OFFERWALL
                    1 -> DashboardItemType.DEFAULT_NEWS_PICK
                    2 -> DashboardItemType.DEFAULT_CASH
                    3 -> DashboardItemType.DEFAULT_INVENTORY
                    else -> DashboardItemType.DEFAULT_OFFERWALL
                }
                findViewById<LinearLayout>(R.id.dashboard_content).addView(getDashItemView(type))
            }
        }
        // Posted so the balance update and onLoaded run after the new views are attached. onLoaded
        // is only reported while isInitialized holds, which loadDashboard sets right after
        // starting the request.
        post {
            updateBalance()
            if (isInitialized) {
                callbackDashboard?.onLoaded()
            }
        }
    }

    private fun getDashItemView(
        itemType: DashboardItemType,
        cash: Int = -1,
        id: String = "",
        imageUrl: String = ""
    ): DashboardItemView {
        val itemView = DashboardItemView(context)
        itemView.initialize(itemType, cash, id, imageUrl)
        itemView.callbackItemSelected = callbackItemSelected
        // Zero width with weight 1 makes the items share the row width equally, so four items get
        // a quarter each.
        itemView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        return itemView
    }

    private fun progressDismiss(
        dashboardItems: List<DashboardItemEntity>? = null,
    ) {
        // Items are only built from the fade-out's end callback. If the bar is not visible at this
        // point, no items are added for this response.
        if (findViewById<ProgressBar>(R.id.dashboard_progressbar).visibility == VISIBLE) {
            with(AnimationExtension) {
                findViewById<ProgressBar>(R.id.dashboard_progressbar).fadeOut(callback = object : AnimationEventCallback() {
                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<ProgressBar>(R.id.dashboard_progressbar).visibility = View.GONE
                        addDashboardItems(dashboardItems)
                    }
                })
            }
        }
    }

    // with invites enabled, a shown pick item is rebound to the purchase item and vice versa
    private fun refreshViewBind() {
        if (AppConstants.Setting.App.invite.useInvite) {
            val linearLayout = findViewById<LinearLayout>(R.id.dashboard_content)
            val count = linearLayout.childCount
            for (i in 0 until count) {
                val view = linearLayout.getChildAt(i) as? DashboardItemView
                view?.let { dashboardItemView ->
                    when (dashboardItemView.itemType) {
                        DashboardItemType.PICK -> {
                            // Every matching raw item is applied in turn, so with several purchase
                            // entries the view ends bound to the last one, and a null list leaves
                            // the view unchanged. The rebound view now carries the other type, so
                            // the next refresh swaps it back.
                            this.dashboardItems?.forEach { rawItem ->
                                if (rawItem.itemType == DashboardItemType.PURCHASE) {
                                    dashboardItemView.initialize(rawItem.itemType, rawItem.cash, rawItem.id, rawItem.imageUrl)
                                    dashboardItemView.updateBalance()
                                    with(AnimationExtension) { dashboardItemView.fadeIn(500L) }
                                }
                            }
                        }
                        DashboardItemType.PURCHASE -> {
                            this.dashboardItems?.forEach { rawItem ->
                                if (rawItem.itemType == DashboardItemType.PICK) {
                                    dashboardItemView.initialize(rawItem.itemType, rawItem.cash, rawItem.id, rawItem.imageUrl)
                                    dashboardItemView.updateBalance()
                                    with(AnimationExtension) { dashboardItemView.fadeIn(500L) }
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    private fun requestDashboard() {
        // The bar must be visible here for progressDismiss to build the items once the response
        // arrives.
        findViewById<ProgressBar>(R.id.dashboard_progressbar).toVisible(true)
        ApiApp.getDashboard(object : IEnvelopeCallback<ResDashboard> {
            override fun onFailure(failure: EnvelopeFailure) {
                // A failed request falls back to the four default items.
                progressDismiss(null)
            }

            override fun onSuccess(success: ResDashboard) {
                progressDismiss(success.dashboardItems)
            }

        })
    }

    fun loadDashboard() {
        // Repeat loads reuse the built views: no request is made, onLoaded fires at once and
        // invite mode swaps the pick and purchase item.
        if (isInitialized) {
            callbackDashboard?.onLoaded()
            refreshViewBind()
        } else if (!isInitialized) {
            // Clears any leftover views before the fetch. isInitialized is set right after the
            // request starts, so a second call made before the response arrives already takes the
            // refresh branch.
            findViewById<LinearLayout>(R.id.dashboard_content).removeAllViews()
            requestDashboard()
            isInitialized = true
        }
    }

    fun onDestroy() {
        findViewById<LinearLayout>(R.id.dashboard_content).run {
            val count = childCount
            for (i in 0 until count) {
                (getChildAt(i) as? DashboardItemView)?.run {
                    // Each item view is destroyed before the posted removal below takes it out of
                    // the row.
                    destroy()
                }
            }
        }
        // Posted removal clears the item views from the content row and keeps the inflated layout.
        // isInitialized is reset so the next loadDashboard fetches again.
        post {
            findViewById<LinearLayout>(R.id.dashboard_content).removeAllViews()
        }
        isInitialized = false
    }

    /**
     * Forwards the balance refresh to each item view in the row; the safe cast skips any child
     * that is not an item view.
     */
    fun updateBalance() {
        findViewById<LinearLayout>(R.id.dashboard_content).run {
            val count = childCount
            for (i in 0 until count) {
                (getChildAt(i) as? DashboardItemView)?.run {
                    updateBalance()
                }
            }
        }
    }

    companion object {
        internal const val NAME = "DashboardView"
    }
}
