/*
 * A list of AdEntity that a block fills through ad, which builds each entry with a fresh
 * AdBuilder. The Object overloads of contains, indexOf, lastIndexOf and remove check the type
 * first and answer false or -1 for anything else, otherwise forwarding to the typed overloads and
 * on to ArrayList.
 */
package com.zenvitec.lib.mock.builder;

import com.zenvitec.lib.apiclient.feature.ad.AdEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class Ads extends ArrayList<AdEntity> {
    /**
     * Routes index removal through removeAt, which calls the ArrayList remove(int).
     */
    public final AdEntity remove(int index) {
        return this.removeAt(index);
    }

    public final void ad(Function1<? super AdBuilder, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AdBuilder builder = new AdBuilder();
        block.invoke(builder);
        // The entity is built only after the block returns, so every setter call inside the block
        // takes effect.
        this.add(builder.build());
    }

    public boolean contains(AdEntity entity) {
        return super.contains(entity);
    }

    @Override
    public final boolean contains(Object element) {
        return element instanceof AdEntity ? this.contains((AdEntity) element) : false;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(AdEntity entity) {
        return super.indexOf(entity);
    }

    @Override
    public final int indexOf(Object element) {
        return element instanceof AdEntity ? this.indexOf((AdEntity) element) : -1;
    }

    public int lastIndexOf(AdEntity entity) {
        return super.lastIndexOf(entity);
    }

    @Override
    public final int lastIndexOf(Object element) {
        return element instanceof AdEntity ? this.lastIndexOf((AdEntity) element) : -1;
    }

    public boolean remove(AdEntity entity) {
        return super.remove(entity);
    }

    @Override
    public final boolean remove(Object element) {
        return element instanceof AdEntity ? this.remove((AdEntity) element) : false;
    }

    public AdEntity removeAt(int index) {
        return super.remove(index);
    }

    /**
     * Goes through getSize, which reads the ArrayList size.
     */
    @Override
    public final int size() {
        return this.getSize();
    }
}
