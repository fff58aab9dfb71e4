package com.zenrovel.sdk.cashbutton.core.extension

import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads of one response field. A missing key, a JSON null or a value of another type gives the
 * default, so a partial response parses.
 */
fun JSONObject.toStringValue(key: String, default: String = ""): String =
    if (isNull(key)) default else optString(key, default)

fun JSONObject.toIntValue(key: String, default: Int = 0): Int = optInt(key, default)

fun JSONObject.toLongValue(key: String, default: Long = 0L): Long = optLong(key, default)

fun JSONObject.toFloatValue(key: String, default: Float = 0f): Float = optDouble(key, default.toDouble()).toFloat()

fun JSONObject.toBooleanValue(key: String, default: Boolean = false): Boolean = optBoolean(key, default)

fun JSONObject.toJSONObjectValue(key: String): JSONObject? = optJSONObject(key)

fun JSONObject.toJSONArrayValue(key: String): JSONArray? = optJSONArray(key)

/**
 * An ISO 8601 date-time; a missing key gives the present moment, as Joda does for null.
 */
fun JSONObject.toDateTimeValue(key: String): DateTime = DateTime(toStringValue(key).ifEmpty { null })

/**
 * Runs block on each object of the array, in order; elements that are not objects are skipped.
 */
fun JSONArray.until(block: (JSONObject) -> Unit) {
    for (index in 0 until length()) {
        optJSONObject(index)?.let(block)
    }
}

fun JSONArray.untilWithIndex(block: (Int, JSONObject) -> Unit) {
    for (index in 0 until length()) {
        optJSONObject(index)?.let { block(index, it) }
    }
}
