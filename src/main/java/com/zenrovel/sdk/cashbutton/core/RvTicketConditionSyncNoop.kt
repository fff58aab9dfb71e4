/*
 * Takes one integer and ignores it, returning Unit without side effects.
 */
package com.zenrovel.sdk.cashbutton.core

internal object RvTicketConditionSyncNoop : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
