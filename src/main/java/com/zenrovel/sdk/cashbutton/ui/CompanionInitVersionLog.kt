/*
 * Supplies a log line with a hard-coded SDK version name and code.
 */
package com.zenrovel.sdk.cashbutton.ui

internal object CompanionInitVersionLog : () -> String {
    override fun invoke(): String = "CashButton#SDK { versionName:1.3.13, versionCode: 33 }"
}
