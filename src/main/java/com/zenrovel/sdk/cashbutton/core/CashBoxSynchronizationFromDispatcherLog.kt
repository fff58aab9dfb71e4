/*
 * Builds a log line lazily; synchronization prints true whenever the times differ, so currentTime
 * 5 and syncTime 3 give true.
 */
package com.zenrovel.sdk.cashbutton.core

internal class CashBoxSynchronizationFromDispatcherLog(
    private val currentTime: Long,
    private val syncTime: Long
) : Function0<String> {
    override fun invoke(): String = "AppDataStore#CashBox -> synchronizationFromDispatcher -> { synchronization:${currentTime != syncTime}, currentTime:$currentTime, syncTime:$syncTime }"
}
