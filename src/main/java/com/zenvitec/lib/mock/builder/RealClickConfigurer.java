/*
 * Singleton arity-one Kotlin lambda that sets the call to action "Real Click Me" on a
 * CreativeVideoBuilder; VideoAdConfigurer passes it to creativeVideo, so this text sits in the
 * creative while the ad itself carries "Click Me".
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RealClickConfigurer extends Lambda implements Function1 {
    public static final RealClickConfigurer realClickConfigurer = new RealClickConfigurer();

    public final void setRealClickAction(CreativeVideoBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "$receiver");

        builder.setCallToAction("Real Click Me");
    }

    @Override
    public Object invoke(Object builder) {
        this.setRealClickAction((CreativeVideoBuilder) builder);
        return Unit.INSTANCE;
    }

    RealClickConfigurer() {
        super(1);
    }
}
