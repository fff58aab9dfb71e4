/*
 * Runnable that resets the cash-button UI and stored state: it shows a long toast, hides the popup
 * ad view, the bubble tips and the button view, hides the bottom sheet, stops the flow event
 * dispatcher, clears saved accounts and stops CashNotifyService.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.FlowEventDispatcher
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService
import com.zenrovel.sdk.cashbutton.core.widget.CashButtonView
import com.zenrovel.sdk.cashbutton.core.widget.popup.PopupADView
import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class MainFlowerOnUnauthorized(private val flower: MainFlower) : Runnable {

    override fun run() {
        // The toast goes out before any view is hidden, and it uses the activity rather than the
        // layout, so it does not depend on the layout staying visible.
        flower.layout.activity.showToast(R.string.zenrovel_string_account_unauthorized_message, Toast.LENGTH_LONG)
        flower.layout.findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView).hide()
        flower.layout.findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(false)
        flower.layout.findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(false)
        // The button view is set GONE here, which the otherwise similar MainFlowerOnForbidden
        // leaves as is.
        flower.layout.findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).visibility = View.GONE
        flower.layout.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // The dispatcher is stopped before the accounts are cleared, so the clearing step runs
        // after the flow events have been halted.
        FlowEventDispatcher.stop()
        // Unlike MainFlowerOnForbidden, this path also clears saved accounts from PrefRepository.
        PrefRepository.getInstance().clearAccounts()
        // Stopping the service comes last; stopService returns false and does nothing else when
        // CashNotifyService is not running.
        flower.layout.activity.stopService(Intent(flower.layout.activity, CashNotifyService::class.java))
    }
}
