/*
 * Builds a log line holding the account's hasAllowNotificationBar value, as read from preferences
 * when the line is built.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository

internal object InitializeNotificationBarAllowLog : () -> String {
    override fun invoke(): String = """CashButtonLayout -> initializeNotificationBar() -> PrefRepository.Account.hasAllowNotificationBar : ${PrefRepository.Account.hasAllowNotificationBar}"""
}
