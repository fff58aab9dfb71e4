/*
 * View helpers that set visibility only when it changes, forward drawable resource ids with zero
 * defaults, and wrap click listeners with a time-based debounce.
 */
package com.zenrovel.sdk.cashbutton.core.extension

import android.os.SystemClock
import android.view.View
import android.widget.TextView

fun View.toVisible(doToggle: Boolean) {
    if (doToggle) {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    } else {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
    }
}

fun View.toInVisible(doToggle: Boolean) {
    if (doToggle) {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    } else {
        if (visibility != View.INVISIBLE) {
            visibility = View.INVISIBLE
        }
    }
}

internal fun TextView.compoundDrawablesWithIntrinsicBounds(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    this.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

internal inline fun View.setOnClickWithDebounce(debounceTime: Long = 500L, crossinline action: () -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        // Kept per listener object, so each debounced view has its own window; the starting value
        // of 0 lets the first click through.
        private var lastClickTime: Long = 0
        override fun onClick(v: View) {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < debounceTime) return
            else action()

            // Stamped after action returns, and skipped clicks return before reaching it. With 500
            // ms, a click at 1000 and one at 1300 keep only the first.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}
