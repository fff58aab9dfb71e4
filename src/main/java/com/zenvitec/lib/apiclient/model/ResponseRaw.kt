package com.zenvitec.lib.apiclient.model

import com.google.gson.annotations.SerializedName

/**
 * The envelope the ad server wraps every answer in: a message, a code and the result itself.
 */
data class ResponseRaw<T>(
    @SerializedName("message") val message: String,
    @SerializedName("code") val code: Int,
    @SerializedName("result") val result: T,
)
