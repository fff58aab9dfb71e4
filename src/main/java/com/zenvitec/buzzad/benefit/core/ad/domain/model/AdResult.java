package com.zenvitec.buzzad.benefit.core.ad.domain.model;

import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.util.Collection;

/**
 * One page of ads and the key of the next page.
 */
public final class AdResult {
    private final Collection<Ad> ads;
    private final String pagingKey;

    public AdResult(Collection<Ad> ads, String pagingKey) {
        this.ads = ads;
        this.pagingKey = pagingKey;
    }

    public Collection<Ad> getAds() {
        return ads;
    }

    public String getPagingKey() {
        return pagingKey;
    }
}
