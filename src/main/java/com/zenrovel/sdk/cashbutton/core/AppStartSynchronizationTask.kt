/*
 * Invoking it runs AppDataStore.AppPopups synchronization and passes the stored callback as its
 * completion.
 */
package com.zenrovel.sdk.cashbutton.core

internal class AppStartSynchronizationTask(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        AppDataStore.AppPopups.synchronization { callback() }
    }
}
