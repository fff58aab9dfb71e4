/*
 * Handles the ticket count response: success stores cashTicketCount in
 * AppDataStore.Ticket.quantity before calling the callback, and failure calls the callback with
 * quantity unchanged. In both paths the callback runs before the log line, and no Flower update is
 * made here.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicketCount
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class TicketSyncCallback(
    private val callback: () -> Unit
) : IEnvelopeCallback<ResTicketCount> {
    override fun onFailure(failure: EnvelopeFailure) {
        callback()
        LogTracer.e(trace = TicketSyncFailureMessage(failure = failure))
    }

    override fun onSuccess(success: ResTicketCount) {
        AppDataStore.Ticket.quantity = success.cashTicketCount
        callback()
        LogTracer.i(trace = TicketSyncSuccessMessage(success = success))
    }
}
