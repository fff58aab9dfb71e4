/*
 * Forwards each call unchanged to the android.util.Log method of the same level; @JvmStatic lets
 * Java call these as static methods of BuzzLog.
 */
package com.zenvitec.lib

import android.util.Log

/**
 * The SDK's log calls, written to android.util.Log under the caller's tag.
 */
class BuzzLog {
    companion object {
        @JvmStatic
        fun d(tag: String?, msg: String) {
            Log.d(tag, msg)
        }

        @JvmStatic
        fun w(tag: String?, msg: String) {
            Log.w(tag, msg)
        }

        @JvmStatic
        fun e(tag: String?, msg: String) {
            Log.e(tag, msg)
        }

        @JvmStatic
        fun e(tag: String?, t: Throwable?) {
            // The throwable's message becomes the text, so a null throwable logs a null message.
            Log.e(tag, t?.message, t)
        }

        @JvmStatic
        fun e(tag: String?, msg: String?, t: Throwable?) {
            Log.e(tag, msg, t)
        }
    }
}
