/*
 * Fixed values the loader reads for one request, made only through the builder. Builder fields
 * left unset give a null count, revenue types and category, and every flag false.
 * getSupportedTypes turns the two type flags into the JSON string the request carries.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

/**
 * What one load asks for: how many ads, which creative and revenue types, which shopping category,
 * and whether it starts again from the first page.
 */
public final class NativeAdLoaderParams {
    /**
     * Null when the builder was given no count; it is passed to the request as it is.
     */
    private final Integer count;
    private final boolean imageTypesEnabled;
    /**
     * True makes the loader drop its paging key and last-page flag before requesting.
     */
    private final boolean refresh;
    private final boolean sdkTypeEnabled;
    private final String revenueTypes;
    private final String cpsCategory;

    private NativeAdLoaderParams(Builder builder) {
        count = builder.count;
        imageTypesEnabled = builder.imageTypesEnabled;
        refresh = builder.refresh;
        sdkTypeEnabled = builder.sdkTypeEnabled;
        revenueTypes = builder.revenueTypes;
        cpsCategory = builder.cpsCategory;
    }

    Integer getCount() {
        return count;
    }

    boolean isRefresh() {
        return refresh;
    }

    String getRevenueTypes() {
        return revenueTypes;
    }

    String getCpsCategory() {
        return cpsCategory;
    }

    /**
     * The creative types as the ads request takes them: native and video always, images and ad
     * network ads when enabled.
     */
    String getSupportedTypes() {
        // Example: with images on and SDK off, this gives
        // {"NATIVE":["NATIVE","VIDEO","VAST","IMAGE"]}. With both off, only the three fixed types
        // remain.
        return "{\"NATIVE\":[\"NATIVE\",\"VIDEO\",\"VAST\"" + (imageTypesEnabled ? ",\"IMAGE\"" : "")
                + (sdkTypeEnabled ? ",\"SDK\"" : "") + "]}";
    }

    /**
     * Each setter returns the builder for chaining. build copies the current values, so the
     * builder can be changed and built again without altering params already made.
     */
    public static final class Builder {
        private Integer count;
        private boolean imageTypesEnabled;
        private boolean refresh;
        private boolean sdkTypeEnabled;
        private String revenueTypes;
        private String cpsCategory;

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        public Builder imageTypesEnabled(boolean imageTypesEnabled) {
            this.imageTypesEnabled = imageTypesEnabled;
            return this;
        }

        public Builder refresh(boolean refresh) {
            this.refresh = refresh;
            return this;
        }

        public Builder sdkTypeEnabled(boolean sdkTypeEnabled) {
            this.sdkTypeEnabled = sdkTypeEnabled;
            return this;
        }

        public Builder revenueTypes(String revenueTypes) {
            this.revenueTypes = revenueTypes;
            return this;
        }

        public Builder cpsCategory(String cpsCategory) {
            this.cpsCategory = cpsCategory;
            return this;
        }

        public NativeAdLoaderParams build() {
            return new NativeAdLoaderParams(this);
        }
    }
}
