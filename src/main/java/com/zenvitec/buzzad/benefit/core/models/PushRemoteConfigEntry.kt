/*
 * Holds a Gson-mapped push entry; its hour is derived from the schedule text.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

data class PushRemoteConfigEntry(
    @SerializedName("title")
    val title: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("icon")
    val icon: String?,

    @SerializedName("schedule_hour_minute")
    val scheduleHourMinute: String
    ) {
    /**
     * Recomputed on each access from the text before the first colon. For example, "09:30" gives
     * 9, and "9" with no colon gives 9. A non-numeric value such as "ab:30" gives -1.
     */
    val hour: Int
        get() {
            return try {
                scheduleHourMinute.substringBefore(":").toInt()
            } catch (error: NumberFormatException) {
                -1
            }
        }
}
