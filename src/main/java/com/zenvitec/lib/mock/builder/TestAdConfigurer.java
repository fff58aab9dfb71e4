/*
 * Singleton arity-one Kotlin lambda that shapes the first sample ad: name "dsl test", action
 * reward 0, landing reward 1, and a native creative filled by MockNativeContentConfigurer. Fields
 * it leaves alone, such as id, stay at zero or null in the built entity.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TestAdConfigurer extends Lambda implements Function1 {
    public static final TestAdConfigurer testAdConfigurer = new TestAdConfigurer();

    public final void configureTestAd(AdBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "$receiver");

        builder.setName("dsl test");
        builder.setActionReward(0);
        builder.setLandingReward(1);
        builder.creativeNative((Function1) MockNativeContentConfigurer.instance);
    }

    @Override
    public Object invoke(Object builder) {
        this.configureTestAd((AdBuilder) builder);
        return Unit.INSTANCE;
    }

    TestAdConfigurer() {
        super(1);
    }
}
