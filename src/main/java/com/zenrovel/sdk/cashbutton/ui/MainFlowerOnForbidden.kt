/*
 * Runnable that tears down the cash-button UI: it hides the popup ad view and the bubble tips,
 * moves the bottom sheet to STATE_HIDDEN, stops the flow event dispatcher, and finally stops
 * CashNotifyService on the layout's activity.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.content.Intent
import android.widget.LinearLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.FlowEventDispatcher
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService
import com.zenrovel.sdk.cashbutton.core.widget.popup.PopupADView
import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class MainFlowerOnForbidden(private val flower: MainFlower) : Runnable {
    /**
     * Same UI teardown as MainFlowerOnUnauthorized minus the toast, the button hide and the account
     * wipe; stored accounts survive.
     */
    override fun run() {
        flower.layout.findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView).hide()
        flower.layout.findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(false)
        flower.layout.findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(false)
        flower.layout.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        FlowEventDispatcher.stop()
        // The service is named by an explicit Intent to CashNotifyService; stopService just
        // returns false when that service is not running.
        flower.layout.activity.stopService(Intent(flower.layout.activity, CashNotifyService::class.java))
    }
}
