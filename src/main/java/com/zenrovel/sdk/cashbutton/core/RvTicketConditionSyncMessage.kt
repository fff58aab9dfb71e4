/*
 * Reports the stored Rv receivableCount beside the configured rvTicket limitCount, both read when
 * the message is invoked.
 */
package com.zenrovel.sdk.cashbutton.core

internal object RvTicketConditionSyncMessage : () -> String {
    override fun invoke(): String {
        return "AppDataStore#RvTicketCondition -> synchronization -> return { receivableCount:${AppDataStore.RvTicketCondition.receivableCount}, limitCount: ${AppConstants.Setting.App.rvTicket.limitCount} }"
    }
}
