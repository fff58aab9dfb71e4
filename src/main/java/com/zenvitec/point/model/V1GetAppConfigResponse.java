package com.zenvitec.point.model;

import com.google.gson.annotations.SerializedName;

/**
 * The point settings. The amounts are 64-bit integers, which the API sends as JSON strings.
 */
public class V1GetAppConfigResponse {
    @SerializedName("min_redeem_amount")
    private String minRedeemAmount;

    @SerializedName("auto_redeem")
    private Boolean autoRedeem;

    @SerializedName("point_rate")
    private String pointRate;

    public String getMinRedeemAmount() {
        return minRedeemAmount;
    }

    public Boolean isAutoRedeem() {
        return autoRedeem;
    }

    public String getPointRate() {
        return pointRate;
    }
}
