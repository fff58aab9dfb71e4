/*
 * Reports the stored cash receivableCount beside the configured cashTicket limitCount, both read
 * when the message is invoked.
 */
package com.zenrovel.sdk.cashbutton.core

internal object TicketConditionSyncMessage : () -> String {
    override fun invoke(): String {
        return "AppDataStore#TicketCondition -> synchronization -> return { receivableCount:${AppDataStore.TicketCondition.receivableCount}, limitCount: ${AppConstants.Setting.App.cashTicket.limitCount} }"
    }
}
