package com.zenrovel.sdk.cashbutton

import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout

/**
 * Receives the cash button once it is ready; null while the button is snoozed.
 */
interface ICashButtonCallback {
    fun onSuccess(cashButton: CashButtonLayout?)
}
