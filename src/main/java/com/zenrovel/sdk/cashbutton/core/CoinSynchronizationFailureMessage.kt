/*
 * Builds the log text for a failed coin synchronization, embedding the failure's serverMessage
 * rather than its rawValue.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class CoinSynchronizationFailureMessage(
    private val failure: EnvelopeFailure
) : () -> String {
    override fun invoke(): String {
        return "c -> synchronization -> onFailure -> ${failure.serverMessage}"
    }
}
