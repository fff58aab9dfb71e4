/*
 * Handles the coin balance response: success stores the returned coin in
 * AppDataStore.Coin.balance, while failure leaves the stored balance as it was. Both paths log
 * first and then call Flower.updatedReceivableBalance.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCoinBalance
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class CoinSynchronizationCallback : IEnvelopeCallback<ResCoinBalance> {
    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.i(trace = CoinSynchronizationFailureMessage(failure = failure))
        Flower.updatedReceivableBalance()
    }

    override fun onSuccess(success: ResCoinBalance) {
        LogTracer.i(trace = CoinSynchronizationSuccessMessage(success = success))
        // The balance is written before the update call, so the stored value is already current
        // when Flower.updatedReceivableBalance runs.
        AppDataStore.Coin.balance = success.coin
        Flower.updatedReceivableBalance()
    }
}
