/*
 * Gson target for the impression response body, holding its numeric code and its message.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.google.gson.annotations.SerializedName;

public class ImpressionResponse {
    @SerializedName("code")
    int code;
    @SerializedName("message")
    String message;
}
