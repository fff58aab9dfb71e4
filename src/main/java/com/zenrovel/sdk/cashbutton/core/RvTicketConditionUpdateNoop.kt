/*
 * An integer callback that discards its argument and has no effect.
 */
package com.zenrovel.sdk.cashbutton.core

internal object RvTicketConditionUpdateNoop : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
