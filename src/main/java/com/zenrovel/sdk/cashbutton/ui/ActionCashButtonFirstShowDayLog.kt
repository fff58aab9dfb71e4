/*
 * Builds a log line reporting whether the dashboard's stored first show day is empty.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository

internal object ActionCashButtonFirstShowDayLog : () -> String {
    override fun invoke(): String = "NotifyHelper : PrefRepository.DashBoard.firstShowDay.isEmpty() ${PrefRepository.DashBoard.firstShowDay.isEmpty()}"
}
