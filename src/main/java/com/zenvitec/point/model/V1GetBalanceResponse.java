package com.zenvitec.point.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's balance; a 64-bit integer, which the API sends as a JSON string.
 */
public class V1GetBalanceResponse {
    @SerializedName("amount")
    private String amount;

    public String getAmount() {
        return amount;
    }
}
