/*
 * Guards one-time setup and teardown of the IgawSSP ad SDK behind a shared initialized flag.
 * Repeated initialize calls do nothing until unInitialize resets the flag, and unInitialize does
 * nothing unless initialize ran first.
 */
package com.zenrovel.sdk.cashbutton.core.advertise

import android.content.Context
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.igaworks.ssp.IgawSSP

object ADNetworkInitializer {

    var initialized = false
        private set

    fun initialize(context: Context) {
        if (!initialized) {
            // Hands the SDK the application context rather than the caller's context.
            IgawSSP.init(context.applicationContext)
            initialized = true
            LogTracer.i { "ADNetworkInitializer -> initialize -> init -> { initialized: $initialized }" }
        } else {
            LogTracer.i { "ADNetworkInitializer -> initialize -> pass -> { initialized: $initialized }" }
        }
    }

    fun unInitialize() {
        if (initialized) {
            // The flag is cleared before destroy is called, so a destroy that throws still leaves
            // the object ready to initialize again.
            initialized = false
            LogTracer.i { "ADNetworkInitializer -> unInitialize" }
            try {
                IgawSSP.destroy()
            } catch (e: Exception) {
                LogTracer.e { "ADNetworkInitializer -> unInitialize -> Error { ${e.message} }" }
            }
        }
    }
}
