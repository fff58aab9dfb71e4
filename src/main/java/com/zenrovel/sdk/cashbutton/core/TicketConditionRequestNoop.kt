/*
 * Receives a receivable count and drops it, performing no work.
 */
package com.zenrovel.sdk.cashbutton.core

internal object TicketConditionRequestNoop : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
