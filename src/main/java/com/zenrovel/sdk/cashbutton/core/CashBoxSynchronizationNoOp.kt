package com.zenrovel.sdk.cashbutton.core

// Default callback that does nothing.
internal object CashBoxSynchronizationNoOp : Function0<Unit> {
    /**
     * This is a stateless singleton, so one instance serves every caller.
     */
    override fun invoke() {
    }
}
