/*
 * Reads typed intent extras, checks whether an activity is still running, and starts activities
 * with an optional transition and an optional finish.
 */
package com.zenrovel.sdk.cashbutton.core.extension

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

/**
 * Returns null only when the intent or its extras are absent; a missing key yields Bundle's
 * default false, and the numeric readers likewise yield 0.
 */
fun Activity.extraBoolean(key: String): Boolean? {
    return this.intent?.extras?.getBoolean(key)
}

fun Activity.extraFloat(key: String): Float? {
    return this.intent?.extras?.getFloat(key)
}

fun Activity.extraInt(key: String): Int? {
    return this.intent?.extras?.getInt(key)
}

fun Activity.extraLong(key: String): Long? {
    return this.intent?.extras?.getLong(key)
}

fun Activity.extraString(key: String): String? {
    return this.intent?.extras?.getString(key)
}

fun <T : Parcelable> Activity.extraParcel(key: String): T? {
    return this.intent?.extras?.getParcelable(key)
}

/**
 * A null activity counts as not alive, since null == false is false.
 */
fun isAlive(activity: Activity?): Boolean {
    return activity?.isFinishing == false
}

fun Activity.start(intent: Intent, animation: Pair<Int, Int>? = null, isFinish: Boolean = false, options: Bundle? = null) {
    startActivity(intent, options)
    // The transition is applied right after starting the activity, which is where the platform
    // expects it.
    animation?.let {
        overridePendingTransition(it.first, it.second)
    }
    if (isFinish) {
        finish()
    }
}

fun Activity.startResult(intent: Intent, requestCode: Int, animation: Pair<Int, Int>? = null, options: Bundle? = null) {
    startActivityForResult(intent, requestCode, options)
    animation?.let {
        overridePendingTransition(it.first, it.second)
    }
}
