/*
 * Turns the cash ticket response into a receivable count that is stored, passed to the callback
 * and time-stamped through setTimeChecker. Failure passes zero and leaves the stored count
 * untouched; both paths end with Flower.updatedReceivableBalance.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicket
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class TicketConditionRequestCallback(
    private val callback: (Int) -> Unit
) : IEnvelopeCallback<ResTicket> {
    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.e(trace = TicketConditionRequestFailureMessage(failure = failure))
        callback(0)
        Flower.updatedReceivableBalance()
    }

    override fun onSuccess(success: ResTicket) {
        AppDataStore.TicketCondition.apply {
            // Remaining equals the cashTicket limit minus tickets already counted, e.g. limit 5
            // and ticketCount 2 stores 3; nothing clamps it, so a count above the limit stores a
            // negative number.
            this.receivableCount = AppConstants.Setting.App.cashTicket.limitCount - success.ticketCount
            callback(this.receivableCount)
            this.setTimeChecker()
            LogTracer.i(trace = TicketConditionRequestSuccessMessage(success = success))
            Flower.updatedReceivableBalance()
        }
    }
}
