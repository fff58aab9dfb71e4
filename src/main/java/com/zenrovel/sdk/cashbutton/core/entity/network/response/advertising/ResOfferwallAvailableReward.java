/*
 * Success response that reads one integer, totalAvailableReward, from a JSON object body.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising;

import com.zenrovel.sdk.cashbutton.core.extension.JSONExtensionKt;
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResOfferwallAvailableReward extends EnvelopeSuccess {
    private int totalAvailableReward;

    public final int getTotalAvailableReward() {
        return this.totalAvailableReward;
    }

    @Override
    protected void makeBody(String responseValue) throws Exception {
        Intrinsics.checkNotNullParameter(responseValue, "responseValue");
        // The value is read through JSONExtensionKt.toIntValue with 0 as its third argument; text
        // that is not a JSON object makes the JSONObject constructor throw before the field is
        // set.
        this.totalAvailableReward = JSONExtensionKt.toIntValue(new JSONObject(responseValue), "totalAvailableReward", 0);
    }
}
