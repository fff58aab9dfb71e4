/*
 * Handles the cash-balance response, saving the balance to AppDataStore.Cash on success and
 * passing a balance and an inspection flag to the callback on both paths.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCashBalance
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class CashSynchronizationCallback(
    private val callback: (balance: Int, inspection: Boolean) -> Unit
) : IEnvelopeCallback<ResCashBalance> {
    /**
     * Failure reports balance 0 without changing AppDataStore.Cash.balance, and the flag is true
     * only for an INSPECTION failure type.
     */
    override fun onFailure(failure: EnvelopeFailure) {
        this@CashSynchronizationCallback.callback.invoke(
            0,
            failure.failureType == Envelope.FailureType.INSPECTION
        )

        LogTracer.e { "AppDataStore#Cash -> synchronization -> getBalance -> onFailure -> ${failure.rawValue}" }
    }

    override fun onSuccess(envelope: ResCashBalance) {
        AppDataStore.Cash.balance = envelope.balance
        // Success always reports inspection as false.
        this@CashSynchronizationCallback.callback.invoke(envelope.balance, false)

        LogTracer.i { "AppDataStore#Cash -> synchronization -> getBalance -> onSuccess -> ${envelope.rawValue}" }
    }
}
