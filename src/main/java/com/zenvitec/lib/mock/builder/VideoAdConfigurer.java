/*
 * Singleton arity-one Kotlin lambda that shapes the second sample ad: ad-level call to action
 * "Click Me", a video creative from RealClickConfigurer, and a creative pool from a
 * NativeAdsConfigurer built around this same AdBuilder.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class VideoAdConfigurer extends Lambda implements Function1 {
    public static final VideoAdConfigurer videoAdConfigurer = new VideoAdConfigurer();

    public final void configureVideoAd(AdBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "$receiver");

        builder.setCallToAction("Click Me");
        builder.creativeVideo((Function1) RealClickConfigurer.realClickConfigurer);
        // A new NativeAdsConfigurer per call, because it must hold this particular builder.
        builder.creativePool((Function1) (new NativeAdsConfigurer(builder)));
    }

    @Override
    public Object invoke(Object builder) {
        this.configureVideoAd((AdBuilder) builder);
        return Unit.INSTANCE;
    }

    VideoAdConfigurer() {
        super(1);
    }
}
