/*
 * Converts a point app configuration into a BuzzAdPointConfig by copying the minimum redeem
 * amount, the auto-redeem flag and the point rate; PointManager maps its config stream through the
 * shared INSTANCE.
 */
package com.zenvitec.buzzad.benefit.core.point;

import com.zenvitec.lib.point.domain.model.PointAppConfig;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class AppConfigMapper2<T, R> implements Function<PointAppConfig, BuzzAdPointConfig> {
    /**
     * Holds no state, so this one instance serves every map call.
     */
    public static final AppConfigMapper2 INSTANCE = new AppConfigMapper2();

    @Override
    public final BuzzAdPointConfig apply(PointAppConfig pointAppConfig) {
        Intrinsics.checkParameterIsNotNull(pointAppConfig, "pointAppConfig");
        BuzzAdPointConfig pointConfig = new BuzzAdPointConfig(pointAppConfig.getMinRedeemAmount(), pointAppConfig.getAutoRedeem(), pointAppConfig.getPointRate());
        return pointConfig;
    }
}
