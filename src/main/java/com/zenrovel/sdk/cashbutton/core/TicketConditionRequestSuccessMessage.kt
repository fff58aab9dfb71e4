/*
 * Formats the success log for the cash ticket condition request, appending the response's rawValue
 * when the lambda is invoked.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicket

internal class TicketConditionRequestSuccessMessage(
    private val success: ResTicket
) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#TicketCondition -> synchronization -> getTicket -> onSuccess -> ${success.rawValue}"
    }
}
