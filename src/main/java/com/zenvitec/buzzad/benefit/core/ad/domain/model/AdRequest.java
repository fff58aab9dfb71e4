/*
 * Builds one ads request in two steps. The Builder constructor fixes the unit id, supported types
 * and user profile. Its setters then fill the optional paging, size, anonymity and filter fields
 * on that same instance. The data source reads all of them through the getters.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.model;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

/**
 * One ads request as the data source sends it.
 */
public final class AdRequest {
    private final String unitId;
    private final String supportedTypes;
    private final UserProfile userProfile;
    /**
     * Not final and without setters, so only the Builder can change these. Fields left unset are
     * null, and anonymous is false.
     */
    private Integer size;
    private String pagingKey;
    private boolean anonymous;
    private String revenueTypes;
    private String cpsCategory;

    private AdRequest(String unitId, String supportedTypes, UserProfile userProfile) {
        this.unitId = unitId;
        this.supportedTypes = supportedTypes;
        this.userProfile = userProfile;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public Integer getSize() {
        return size;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getSupportedTypes() {
        return supportedTypes;
    }

    public UserProfile getUserProfile() {
        return userProfile;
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

    /**
     * Builds in place on a single AdRequest rather than copying values at build time.
     */
    public static final class Builder {
        private final AdRequest request;

        public Builder(String unitId, String supportedTypes, UserProfile userProfile) {
            request = new AdRequest(unitId, supportedTypes, userProfile);
        }

        public Builder size(Integer size) {
            request.size = size;
            return this;
        }

        public Builder pagingKey(String pagingKey) {
            request.pagingKey = pagingKey;
            return this;
        }

        public Builder isAnonymous(boolean anonymous) {
            request.anonymous = anonymous;
            return this;
        }

        public Builder revenueTypes(String revenueTypes) {
            request.revenueTypes = revenueTypes;
            return this;
        }

        public Builder cpsCategory(String cpsCategory) {
            request.cpsCategory = cpsCategory;
            return this;
        }

        /**
         * Returns the same instance every time, not a copy. A setter called after build changes
         * the request already returned.
         */
        public AdRequest build() {
            return request;
        }
    }
}
