package com.zenrovel.sdk.cashbutton.ui

/**
 * Runs one second after a login from the cash button succeeded: the loading dialog that the tap
 * opened closes once the synchronization has had its start.
 */
internal class ActionCashButtonSyncDelay(private val callback: ActionCashButtonCallback) : Runnable {
    override fun run() = callback.layout.loadingDialog.dismiss()
}
