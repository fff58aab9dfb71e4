/*
 * Acts as a no-argument callback that calls plus(1) on AppDataStore.Cash, then starts cash-acquire
 * account verification and hands amount to the outer callback from its completion lambda.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.common.VerifyAccountLinkHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.VerifyAccountActionType

internal class ActionCashAcquireVerify(
    private val outer: ActionCashAcquireFly,
    private val amount: Int
) : () -> Unit {
    override fun invoke() {
        AppDataStore.Cash.plus(1)

        VerifyAccountLinkHelper.verifyAccount(outer.layout.activity, VerifyAccountActionType.ACQUIRE_CASH) {
            outer.callback(amount)
        }
    }
}
