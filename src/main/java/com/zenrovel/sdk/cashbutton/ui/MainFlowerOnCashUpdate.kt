/*
 * Runnable that refreshes the layout's displayed balance through updateBalance.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower

internal class MainFlowerOnCashUpdate(private val flower: MainFlower) : Runnable {
    override fun run() = flower.layout.updateBalance()
}
