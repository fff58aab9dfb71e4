/*
 * Accepts a receivable count and discards it, doing nothing at all.
 */
package com.zenrovel.sdk.cashbutton.core

internal object RvTicketConditionRequestNoop : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
