/*
 * Callable object that, when invoked, only logs an info trace for boot synchronization.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal object AppDataStoreBootSynchronization : () -> Unit {

    override fun invoke() {

        LogTracer.i { "AppDataStore -> bootSynchronization" }
    }
}
