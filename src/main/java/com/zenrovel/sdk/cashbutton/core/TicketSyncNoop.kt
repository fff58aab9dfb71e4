package com.zenrovel.sdk.cashbutton.core

/**
 * Shared do-nothing completion callback for ticket synchronization.
 */
private object TicketSyncNoop : () -> Unit {
    override fun invoke() = Unit
}
