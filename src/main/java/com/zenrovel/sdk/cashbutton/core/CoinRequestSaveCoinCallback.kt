/*
 * Handles the save-coin response: success stores the returned coin count in AppDataStore.Coin,
 * failure shows the failure as a toast, and both report to the callback and then call
 * Flower.updatedReceivableBalance.
 */
package com.zenrovel.sdk.cashbutton.core

import android.content.Context

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCoinBalance
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class CoinRequestSaveCoinCallback(
    private val callback: (coin: Int) -> Unit,
    private val context: Context
) : IEnvelopeCallback<ResCoinBalance> {
    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.i { "c -> requestSaveCoin -> onFailure -> ${failure.serverMessage}" }
        // Failure passes -1 to the callback and leaves AppDataStore.Coin.balance as it was.
        this@CoinRequestSaveCoinCallback.callback.invoke(-1)
        failure.showToast(context = this@CoinRequestSaveCoinCallback.context)

        Flower.updatedReceivableBalance()
    }

    override fun onSuccess(envelope: ResCoinBalance) {
        LogTracer.i { "c -> requestSaveCoin -> onSuccess -> ${envelope.rawValue}" }
        AppDataStore.Coin.balance = envelope.coin
        // Passes the value read back from AppDataStore.Coin.balance after the assignment.
        this@CoinRequestSaveCoinCallback.callback.invoke(AppDataStore.Coin.balance)

        Flower.updatedReceivableBalance()
    }
}
