/*
 * Builds a log line for an exception raised during the activity resume checks.
 */
package com.zenrovel.sdk.cashbutton.ui

internal class RegisterResumedErrorLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String = """ActivityEventCallbacks -> onResumed -> Exception { ${e.message} }"""
}
