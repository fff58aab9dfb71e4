/*
 * Builds a log line for an exception raised while handling activity destruction.
 */
package com.zenrovel.sdk.cashbutton.ui

internal class DestroyedErrorLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String = """ActivityEventCallbacks -> onDestroyed -> Exception { ${e.message} }"""
}
