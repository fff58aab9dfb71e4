package com.zenvitec.lib.mock.builder;

import j.Unit;
import j.k0.c.Function1;
import j.k0.d.Intrinsics;
import j.k0.d.Lambda;

final class RealClickConfigurer extends Lambda implements Function1 {
    public static final RealClickConfigurer realClickConfigurer = new RealClickConfigurer();

    /**
     * Sets only the creative's call-to-action, not the ad's.
     */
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
