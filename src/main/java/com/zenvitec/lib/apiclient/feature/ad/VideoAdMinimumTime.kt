/*
 * Gson maps the "type" string and integer "time" of video ad metadata's minimum time.
 */
package com.zenvitec.lib.apiclient.feature.ad

import com.google.gson.annotations.SerializedName

data class VideoAdMinimumTime(
    @SerializedName("type")
    val type: String,
    @SerializedName("time")
    val time: Int,
)
