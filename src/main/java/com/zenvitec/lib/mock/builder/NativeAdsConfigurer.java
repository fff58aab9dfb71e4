/*
 * Arity-one Kotlin lambda that adds two native creatives to a CreativePool through two local
 * lambda classes. Unlike the other configurers it has no shared instance, since it captures the
 * AdBuilder it is built with, and VideoAdConfigurer creates one per call. Both local classes set
 * id and name on that captured AdBuilder.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NativeAdsConfigurer extends Lambda implements Function1 {

    public final void addNativeCreatives(CreativePool pool) {
        Intrinsics.checkParameterIsNotNull(pool, "$receiver");

        class FirstNativeConfigurer extends Lambda implements Function1 {

            public final void configureFirstNative(CreativeNativeBuilder builder) {
                Intrinsics.checkParameterIsNotNull(builder, "$receiver");

                adBuilder.setId(0);

                adBuilder.setName("native1");

            }

            @Override
            public Object invoke(Object builder) {
                this.configureFirstNative((CreativeNativeBuilder) builder);
                return Unit.INSTANCE;
            }

            FirstNativeConfigurer() {
                super(1);
            }
        }

        // Order matters for the captured AdBuilder: whichever of the two blocks runs last leaves
        // its id and name on the ad.
        pool.creativeNative((Function1) (new FirstNativeConfigurer()));

        class SecondNativeConfigurer extends Lambda implements Function1 {

            public final void configureSecondNative(CreativeNativeBuilder builder) {
                Intrinsics.checkParameterIsNotNull(builder, "$receiver");

                adBuilder.setId(1);

                adBuilder.setName("native2");

            }

            @Override
            public Object invoke(Object builder) {

                this.configureSecondNative((CreativeNativeBuilder) builder);
                return Unit.INSTANCE;

            }

            SecondNativeConfigurer() {
                super(1);
            }

        }
        pool.creativeNative((Function1) (new SecondNativeConfigurer()));
    }

    /**
     * invoke casts its argument to CreativePool and returns Unit.
     */
    @Override
    public Object invoke(Object pool) {
        this.addNativeCreatives((CreativePool) pool);
        return Unit.INSTANCE;
    }

    /**
     * Keeps the AdBuilder so the local classes can set ad-level fields while the pool is being
     * filled.
     */
    NativeAdsConfigurer(AdBuilder adBuilder) {
        super(1);

        this.adBuilder = adBuilder;
    }

    private final AdBuilder adBuilder;

}
