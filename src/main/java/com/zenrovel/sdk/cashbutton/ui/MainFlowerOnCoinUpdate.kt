/*
 * Runnable that looks up the cash button view by id on each run and asks it to refresh.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.widget.CashButtonView
import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower

internal class MainFlowerOnCoinUpdate(private val flower: MainFlower) : Runnable {
    override fun run() = flower.layout.findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).requestRefresh()
}
