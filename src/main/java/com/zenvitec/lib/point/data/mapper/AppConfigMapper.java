/*
 * Turns the API's app-config response into a PointAppConfig by parsing the minimum redeem amount
 * and point rate from strings and unboxing the auto-redeem flag.
 */
package com.zenvitec.lib.point.data.mapper;

import com.zenvitec.lib.point.domain.model.PointAppConfig;
import com.zenvitec.point.model.V1GetAppConfigResponse;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfigMapper {

    public final PointAppConfig transformFrom(final V1GetAppConfigResponse response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // parseInt throws NumberFormatException on a null, empty or non-integer string, so "250"
        // gives 250 but "2.5" fails.
        final int minRedeemAmount = Integer.parseInt(response.getMinRedeemAmount());
        Boolean autoRedeem = response.isAutoRedeem();
        Intrinsics.checkExpressionValueIsNotNull(autoRedeem, "response.isAutoRedeem");
        final boolean isAutoRedeem = autoRedeem;
        final int pointRate = Integer.parseInt(response.getPointRate());
        return new PointAppConfig(minRedeemAmount, isAutoRedeem, pointRate);
    }
}
