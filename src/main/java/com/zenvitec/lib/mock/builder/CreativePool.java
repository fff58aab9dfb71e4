/*
 * Gathers creative maps into a list: each call builds one native or video creative from a
 * caller-supplied configuration block and appends its map, so list order follows call order.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Map;

public final class CreativePool extends ArrayList<Map<String, ? extends Object>> {
    public final void creativeNative(Function1<? super CreativeNativeBuilder, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        // A fresh builder per call keeps values set for one creative from leaking into the next.
        CreativeNativeBuilder builder = new CreativeNativeBuilder();
        block.invoke(builder);
        this.add(builder.build());
    }

    public final void creativeVideo(Function1<? super CreativeVideoBuilder, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        CreativeVideoBuilder builder = new CreativeVideoBuilder();
        block.invoke(builder);
        this.add(builder.build());
    }
}
