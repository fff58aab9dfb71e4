/*
 * Supplies one fixed log trace string for boot-time synchronization.
 */
package com.zenrovel.sdk.cashbutton.core

internal object BootSynchronizationMessage : () -> String {
    override fun invoke(): String {
        return "AppDataStore -> bootSynchronization -> AppSettings.synchronization{}"
    }
}
