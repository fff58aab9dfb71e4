/*
 * Entry point of the mock ad DSL: adsResponseRaw runs the block on a new ResponseRawBuilder and
 * returns what it builds.
 */
package com.zenvitec.lib.mock.builder;

import com.zenvitec.lib.apiclient.feature.ad.AdsResponse;
import com.zenvitec.lib.apiclient.model.ResponseRaw;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdsResponseBuilderKt {
    /**
     * A null block is rejected before any builder is created; the block runs fully before build is
     * called.
     */
    public static final ResponseRaw<AdsResponse> adsResponseRaw(Function1<? super ResponseRawBuilder, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        ResponseRawBuilder builder = new ResponseRawBuilder();
        block.invoke(builder);
        return builder.build();
    }

    // Sample of the builder DSL; not called.
    private static final void usage() {
        adsResponseRaw((Function1) ResponseRawConfigurer.responseRawConfigurer);
    }
}
