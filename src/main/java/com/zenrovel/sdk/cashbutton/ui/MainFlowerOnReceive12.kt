package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower

/**
 * Unlike MainFlowerOnReceive15, no sheet-state check precedes showing the tips.
 */
internal class MainFlowerOnReceive12(private val flower: MainFlower) : Runnable {
    override fun run() = flower.layout.showNotifyBubbleTips()
}
