/*
 * Describes a dispatcher synchronization check for the cash ticket condition; the flag is true
 * whenever the times differ, e.g. currentTime 8 and conditionTime 8 gives false.
 */
package com.zenrovel.sdk.cashbutton.core

internal class TicketConditionDispatchMessage(
    private val currentTime: Long,
    private val conditionTime: Long
) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#TicketCondition -> synchronizationFromDispatcher -> { " +
                "synchronization:${currentTime != conditionTime}, currentTime:$currentTime, conditionTime:$conditionTime }"
    }
}
