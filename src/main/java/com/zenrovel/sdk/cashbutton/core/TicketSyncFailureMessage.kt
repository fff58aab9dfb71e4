/*
 * Formats the failure log for the ticket count request, embedding the failure's rawValue once
 * invoked.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class TicketSyncFailureMessage(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Ticket -> synchronization -> getTicketCount -> onFailure -> ${failure.rawValue}"
    }
}
