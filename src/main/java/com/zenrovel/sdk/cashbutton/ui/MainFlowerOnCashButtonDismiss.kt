/*
 * Runnable that dismisses the cash button by setting its view to GONE and then moving the bottom
 * sheet to STATE_HIDDEN.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.view.View
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.widget.CashButtonView
import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class MainFlowerOnCashButtonDismiss(private val flower: MainFlower) : Runnable {
    override fun run() {
        // GONE removes the view from layout as well as from drawing, so the space it took is freed
        // for its siblings.
        flower.layout.findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).visibility = View.GONE
        flower.layout.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
