/*
 * Holds one caller's ad request as read-only values. The constructor sets every field once and
 * does no checks, so nulls pass through to the getters. Size is a boxed Integer, so it can stay
 * null when the caller leaves the page size to the server. An absent pagingKey is likewise carried
 * as null.
 */
package com.zenvitec.buzzad.benefit.core.ad;

/**
 * What a caller asks FetchAdUseCase for: the unit, the creative types it can show and one page's
 * size, key and filters.
 */
public final class AdRequestParams {
    private final String unitId;
    private final String supportedTypes;
    private final boolean anonymous;
    private final Integer size;
    private final String pagingKey;
    private final String revenueTypes;
    private final String cpsCategory;

    public AdRequestParams(String unitId, String supportedTypes, boolean anonymous, Integer size,
                           String pagingKey, String revenueTypes, String cpsCategory) {
        this.unitId = unitId;
        this.supportedTypes = supportedTypes;
        this.anonymous = anonymous;
        this.size = size;
        this.pagingKey = pagingKey;
        this.revenueTypes = revenueTypes;
        this.cpsCategory = cpsCategory;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getSupportedTypes() {
        return supportedTypes;
    }

    public Integer getSize() {
        return size;
    }

    public String getPagingKey() {
        return pagingKey;
    }

    public String getRevenueTypes() {
        return revenueTypes;
    }

    public String getCpsCategory() {
        return cpsCategory;
    }
}
