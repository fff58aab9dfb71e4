/*
 * Top of the sample DSL chain: this singleton arity-one lambda hands AdsResponseConfigurer to
 * ResponseRawBuilder.adsResponse, and the usage sample in AdsResponseBuilderKt passes it to
 * adsResponseRaw. invoke casts its argument to ResponseRawBuilder and returns Unit.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ResponseRawConfigurer extends Lambda implements Function1 {
    public static final ResponseRawConfigurer responseRawConfigurer = new ResponseRawConfigurer();

    public final void configureResponseRaw(ResponseRawBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "$receiver");

        builder.adsResponse((Function1) AdsResponseConfigurer.adsResponseConfigurer);
    }

    @Override
    public Object invoke(Object builder) {
        this.configureResponseRaw((ResponseRawBuilder) builder);
        return Unit.INSTANCE;
    }

    ResponseRawConfigurer() {
        super(1);
    }
}
