/*
 * Handles the cash-box user response: on success it copies the availability, first-time and
 * interstitial flags into AppDataStore.CashBox and then runs the callback; on failure it logs and
 * runs the callback with the stored flags unchanged.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox.ResCashBoxUser
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class CashBoxSynchronizationCallback(
    private val callback: () -> Unit
) : IEnvelopeCallback<ResCashBoxUser> {
    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.e { "AppDataStore#CashBox -> synchronization -> getCashBoxUser -> onFailure -> ${failure.rawValue}" }
        this@CashBoxSynchronizationCallback.callback.invoke()
    }

    override fun onSuccess(envelope: ResCashBoxUser) {
        AppDataStore.CashBox.let {
            it.isAvailable = envelope.isAvailable
            it.isFirst = envelope.isFirst
            it.showInterstitial = envelope.showInterstitial
        }
        this@CashBoxSynchronizationCallback.callback.invoke()
        // Only the success path calls setTimeChecker, and only after the callback has returned, so
        // a failed request skips it.
        AppDataStore.CashBox.setTimeChecker()

        LogTracer.i { "AppDataStore#CashBox -> synchronization -> getCashBoxUser -> onSuccess -> ${envelope.rawValue}" }
    }
}
