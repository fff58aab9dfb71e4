/*
 * Gates logcat output behind one flag, with the tag defaulting to "CashButton". The message is
 * built by a lambda that runs only when logging is on, so disabled logging skips building the
 * string.
 */
package com.zenrovel.sdk.cashbutton.core.platform

import android.util.Log
import com.zenrovel.sdk.cashbutton.CashButtonConfig

internal object LogTracer {

    /**
     * Read once when the object first initializes; later changes to CashButtonConfig.appLogging
     * are not seen.
     */
    internal val logWritable = CashButtonConfig.appLogging

    internal fun i(tag: String? = null, trace: () -> String) {
        if (logWritable) {
            Log.i(tag ?: "CashButton", trace.invoke())
        }
    }

    internal fun d(tag: String? = null, trace: () -> String) {
        if (logWritable) {
            Log.d(tag ?: "CashButton", trace.invoke())
        }
    }

    internal fun w(tag: String? = null, trace: () -> String) {
        if (logWritable) {
            Log.w(tag ?: "CashButton", trace.invoke())
        }
    }

    internal fun e(tag: String? = null, trace: () -> String) {
        if (logWritable) {
            Log.e(tag ?: "CashButton", trace.invoke())
        }
    }

    internal fun v(tag: String? = null, trace: () -> String) {
        if (logWritable) {
            Log.v(tag ?: "CashButton", trace.invoke())
        }
    }
}
