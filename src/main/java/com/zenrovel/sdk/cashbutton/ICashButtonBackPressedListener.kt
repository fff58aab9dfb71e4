package com.zenrovel.sdk.cashbutton

/**
 * isClose is true when the cash button had nothing of its own to close, so the host may go back.
 */
interface ICashButtonBackPressedListener {
    fun onBackPressed(isClose: Boolean)
}
