package com.zenvitec.buzzad.benefit.core.ad;

import com.google.gson.annotations.SerializedName;

/**
 * Filled by Gson from the reward answer's "code" and "message".
 */
public class PostRewardResponse {
    @SerializedName("code")
    int code;
    @SerializedName("message")
    String message;
}
