/*
 * Reports the stored coin balance next to the configured buttonRefresh maximumCash, both read at
 * the moment the message is invoked.
 */
package com.zenrovel.sdk.cashbutton.core

internal object CoinSynchronizationMessage : () -> String {
    override fun invoke(): String {
        return "c -> synchronization -> return { coin:${AppDataStore.Coin.balance}, maximumCash: ${AppConstants.Setting.App.buttonRefresh.maximumCash} }"
    }
}
