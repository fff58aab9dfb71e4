/*
 * A no-argument callback that returns Unit and does nothing.
 */
package com.zenrovel.sdk.cashbutton.core

internal object TicketSyncNoop : () -> Unit {
    override fun invoke() = Unit
}
