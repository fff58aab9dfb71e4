/*
 * Formats the success log for the ticket count request, appending the response's rawValue once
 * invoked.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicketCount

internal class TicketSyncSuccessMessage(private val success: ResTicketCount) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Ticket -> synchronization -> getTicketCount -> onSuccess -> ${success.rawValue}"
    }
}
