/*
 * Builds a log line holding the notification bar's initialize preference value, read when the line
 * is built.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository

internal object InitializeNotificationBarInitializeLog : () -> String {
    override fun invoke(): String = """CashButtonLayout -> initializeNotificationBar() -> PrefRepository.NotificationBar.initialize : ${PrefRepository.NotificationBar.initialize}"""
}
