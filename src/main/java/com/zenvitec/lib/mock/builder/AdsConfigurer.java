/*
 * Singleton Kotlin lambda of arity one that fills an Ads list with two entries, in order: the
 * TestAdConfigurer ad, then the VideoAdConfigurer ad. invoke casts its argument to Ads and returns
 * Unit.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AdsConfigurer extends Lambda implements Function1 {
    public static final AdsConfigurer adsConfigurer = new AdsConfigurer();

    public final void configureAds(Ads ads) {
        Intrinsics.checkParameterIsNotNull(ads, "$receiver");

        ads.ad((Function1) TestAdConfigurer.testAdConfigurer);
        ads.ad((Function1) VideoAdConfigurer.videoAdConfigurer);
    }

    @Override
    public Object invoke(Object ads) {
        this.configureAds((Ads) ads);
        return Unit.INSTANCE;
    }

    AdsConfigurer() {
        super(1);
    }
}
