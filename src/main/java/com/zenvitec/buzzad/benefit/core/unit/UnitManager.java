package com.zenvitec.buzzad.benefit.core.unit;

/**
 * The settings of the SDK's units. The ad server hands out none, so each unit has the defaults.
 */
public final class UnitManager {
    /**
     * How a unit's feed is put together.
     */
    public static final class BenefitSettings {
        private final int adsPerArticle;

        BenefitSettings(int adsPerArticle) {
            this.adsPerArticle = adsPerArticle;
        }

        /**
         * How many ads come before each article in the feed.
         */
        public int getAdsPerArticle() {
            return adsPerArticle;
        }
    }

    public BenefitSettings getBenefitSettings(String unitId) {
        return new BenefitSettings(2);
    }
}
