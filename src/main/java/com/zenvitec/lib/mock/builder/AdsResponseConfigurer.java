package com.zenvitec.lib.mock.builder;

import j.Unit;
import j.k0.c.Function1;
import j.k0.d.Intrinsics;
import j.k0.d.Lambda;

/**
 * A stateless shared instance that fills a single response with a fixed ad list and a fixed paging
 * key.
 */
final class AdsResponseConfigurer extends Lambda implements Function1 {
    public static final AdsResponseConfigurer adsResponseConfigurer = new AdsResponseConfigurer();

    public final void configureAdsResponse(AdsResponseBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "$receiver");

        // Ads and paging key are set separately, so swapping these two lines gives the same
        // response.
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
