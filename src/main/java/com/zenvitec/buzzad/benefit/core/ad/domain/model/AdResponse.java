package com.zenvitec.buzzad.benefit.core.ad.domain.model;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * The ads answer: code and message, and a result that is missing when the server refused.
 */
public final class AdResponse {
    @SerializedName("code")
    int code;

    @SerializedName("message")
    String message;

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public static final class Result {
        @SerializedName("ads")
        private Collection<Ad> ads;

        @SerializedName("cursor")
        private String pagingKey;

        public Collection<Ad> getAds() {
            return ads;
        }

        public String getPagingKey() {
            return pagingKey;
        }
    }
}
