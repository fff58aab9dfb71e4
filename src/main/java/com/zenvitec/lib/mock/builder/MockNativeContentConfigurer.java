/*
 * Singleton arity-one Kotlin lambda that fills a CreativeNativeBuilder with fixed sample values:
 * title "Mock", description "Native Ad" and video id "12". TestAdConfigurer passes it to
 * creativeNative; invoke casts its argument and returns Unit.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MockNativeContentConfigurer extends Lambda implements Function1 {
    public static final MockNativeContentConfigurer instance = new MockNativeContentConfigurer();

    public final void setMockNativeContent(CreativeNativeBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "$receiver");

        builder.setTitle("Mock");
        builder.setDescription("Native Ad");
        builder.setVideoId("12");
    }

    @Override
    public Object invoke(Object builder) {
        this.setMockNativeContent((CreativeNativeBuilder) builder);
        return Unit.INSTANCE;
    }

    MockNativeContentConfigurer() {
        super(1);
    }
}
