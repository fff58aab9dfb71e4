/*
 * Runnable that shows the cash-box tips only while the layout's bottom sheet is expanded; in any
 * other sheet state a run does nothing.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class MainFlowerOnCashBoxShowTips(private val flower: MainFlower) : Runnable {
    override fun run() {
        if (flower.layout.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            flower.layout.showNotifyCashBoxTips()
        }
    }
}
