/*
 * Singleton arity-one Kotlin lambda that configures an AdsResponseBuilder with the ads from
 * AdsConfigurer and the paging key "pagingKey". invoke casts its argument, so anything other than
 * an AdsResponseBuilder fails with ClassCastException.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AdsResponseConfigurer extends Lambda implements Function1 {
    public static final AdsResponseConfigurer adsResponseConfigurer = new AdsResponseConfigurer();

    public final void configureAdsResponse(AdsResponseBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "$receiver");

        builder.ads((Function1) AdsConfigurer.adsConfigurer);
        builder.setPagingKey("pagingKey");
    }

    @Override
    public Object invoke(Object builder) {
        this.configureAdsResponse((AdsResponseBuilder) builder);
        return Unit.INSTANCE;
    }

    AdsResponseConfigurer() {
        super(1);
    }
}
