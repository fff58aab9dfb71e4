/*
 * Success response that keeps the raw body text and a flag telling whether that text parses to a
 * non-empty JSON array.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising;

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;

public final  class ResExternal extends EnvelopeSuccess {
    private String dataString;
    private boolean useExternal;

    public final String getDataString() {
        return this.dataString;
    }

    public final boolean getUseExternal() {
        return this.useExternal;
    }

    @Override
    protected void makeBody(String responseValue) throws JSONException {
        Intrinsics.checkNotNullParameter(responseValue, "responseValue");
        // The raw text is stored before parsing, so if the text is not a JSON array and the
        // constructor throws, dataString already holds it while useExternal keeps its earlier
        // value.
        this.dataString = responseValue;
        // "[]" gives false, and an array with one element gives true.
        this.useExternal = new JSONArray(responseValue).length() > 0;
    }

    public final void setDataString(String str) {
        this.dataString = str;
    }

    public final void setUseExternal(boolean useExternal) {
        this.useExternal = useExternal;
    }
}
