/*
 * Passes a count of zero or more, wrapped with this object for verification, to the layout's coin
 * fly animator; negative counts are dropped.
 */
package com.zenrovel.sdk.cashbutton.ui

internal class ActionCashAcquireFly(
    internal val layout: CashButtonLayout,
    internal val callback: (Int) -> Unit
) : (Int) -> Unit {
    override fun invoke(coinCount: Int) {
        if (coinCount >= 0) {
            layout.coinFlyAnimator.requestFlyCoin(ActionCashAcquireVerify(this, coinCount))
        }
    }
}
