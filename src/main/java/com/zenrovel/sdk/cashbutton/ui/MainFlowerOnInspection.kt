/*
 * Runnable that refreshes the cash button's state, then branches on CashButtonConfig.inspecting:
 * when set, it hides the bottom sheet and passes showToast a lambda that starts
 * InspectionActivity; otherwise it calls the layout's synchronization.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.widget.CashButtonView
import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower
import com.zenrovel.sdk.cashbutton.ui.inspection.InspectionActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class MainFlowerOnInspection(private val flower: MainFlower) : Runnable {
    override fun run() {
        // The button update runs ahead of the branch, so it happens in both the inspecting and the
        // normal case.
        flower.layout.findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).updateButtonState()
        if (CashButtonConfig.inspecting) {
            flower.layout.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            flower.layout.activity.showToast(R.string.zenrovel_string_message_inspection_toast) {
                InspectionActivity.start(flower.layout.activity)
            }
        } else {
            flower.layout.synchronization()
        }
    }
}
