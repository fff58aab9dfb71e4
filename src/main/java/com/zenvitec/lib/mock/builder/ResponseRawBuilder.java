/*
 * Builds a ResponseRaw around an AdsResponse result, with message "mock" and code 0 unless the
 * caller changes them first.
 */
package com.zenvitec.lib.mock.builder;

import com.zenvitec.lib.apiclient.feature.ad.AdsResponse;
import com.zenvitec.lib.apiclient.model.ResponseRaw;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseRawBuilder {
    private String message = "mock";
    private int code;
    /**
     * Built eagerly from a default AdsResponseBuilder, so build works even if adsResponse is never
     * called.
     */
    private AdsResponse result = new AdsResponseBuilder().build();

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        Intrinsics.checkParameterIsNotNull(message, "<set-?>");
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void adsResponse(Function1<? super AdsResponseBuilder, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AdsResponseBuilder bu = new AdsResponseBuilder();
        block.invoke(bu);
        // Replaces the whole result, so a second adsResponse call discards the first rather than
        // merging with it.
        this.result = bu.build();
    }

    public final ResponseRaw<AdsResponse> build() {
        // Reads the fields at call time, so setters called after build affect only later builds.
        return (new ResponseRaw<>(this.message, this.code, this.result));
    }
}
