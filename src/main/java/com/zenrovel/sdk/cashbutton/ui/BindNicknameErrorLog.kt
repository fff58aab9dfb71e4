/*
 * Builds a log line for a nickname binding failure from the exception's message.
 */
package com.zenrovel.sdk.cashbutton.ui

internal class BindNicknameErrorLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String = """CashButtonLayout -> bindNickname -> { Exception: ${e.message} }"""
}
