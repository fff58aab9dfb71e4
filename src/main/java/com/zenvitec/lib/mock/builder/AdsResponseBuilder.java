/*
 * Builder for AdsResponse that gathers ads from one or more ads blocks plus an optional paging
 * key, both passed to AdsResponse when build is called.
 */
package com.zenvitec.lib.mock.builder;

import com.zenvitec.lib.apiclient.feature.ad.AdEntity;
import com.zenvitec.lib.apiclient.feature.ad.AdsResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class AdsResponseBuilder {
    private final List<AdEntity> adEntities = new ArrayList();
    private String pagingKey;

    public final String getPagingKey() {
        return this.pagingKey;
    }

    public final void setPagingKey(String pagingKey) {
        this.pagingKey = pagingKey;
    }

    /**
     * Each call fills a new Ads list through the block and appends all of it, so repeated calls
     * concatenate in order.
     */
    public final void ads(Function1<? super Ads, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");

        List<AdEntity> entities = this.adEntities;
        Ads ads = new Ads();
        block.invoke(ads);
        entities.addAll(ads);
    }

    public final AdsResponse build() {
        return new AdsResponse(this.adEntities, this.pagingKey);
    }
}
