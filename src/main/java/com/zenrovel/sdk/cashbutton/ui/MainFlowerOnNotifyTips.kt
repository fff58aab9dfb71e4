package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower

/**
 * Unlike MainFlowerOnCashBoxShowTips, no sheet-state check precedes showing the tips.
 */
internal class MainFlowerOnNotifyTips(private val flower: MainFlower) : Runnable {
    override fun run() = flower.layout.showNotifyBubbleTips()
}
