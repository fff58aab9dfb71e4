/*
 * Builds a log line from CashButtonConfig's initialized flag and button status, read each time it
 * is invoked rather than once.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.CashButtonConfig

internal object CompanionInitStatusLog : () -> String {
    override fun invoke(): String {
        return "CashButton#SDK { isInitialized: ${CashButtonConfig.isInitialized}, cashButtonStatus:${CashButtonConfig.cashButtonStatus} }"
    }
}
