/*
 * Builds a log line holding only whether the dashboard's stored first show day is empty.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository

internal object ActionCashButtonLog : () -> String {
    override fun invoke(): String = "NotifyHelper : ${PrefRepository.DashBoard.firstShowDay.isEmpty()}"
}
