/*
 * Produces the success log line for coin synchronization, appending the response's rawValue only
 * when the lambda is invoked.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCoinBalance

internal class CoinSynchronizationSuccessMessage(
    private val success: ResCoinBalance
) : () -> String {
    override fun invoke(): String {
        return "c -> synchronization -> onSuccess -> ${success.rawValue}"
    }
}
