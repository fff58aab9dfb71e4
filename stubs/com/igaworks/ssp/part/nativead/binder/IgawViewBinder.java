// Stand-in for the IGAWorks SSP ad SDK: which views of the app's native layout show which part of
// the ad.
package com.igaworks.ssp.part.nativead.binder;

public final class IgawViewBinder {
    public final int titleViewId;

    private IgawViewBinder(Builder builder) {
        this.titleViewId = builder.titleViewId;
    }

    public static final class Builder {
        private int titleViewId;

        public Builder(int nativeAdViewId) {
        }

        public Builder mainImageViewId(int id) {
            return this;
        }

        public Builder iconImageViewId(int id) {
            return this;
        }

        public Builder titleViewId(int id) {
            this.titleViewId = id;
            return this;
        }

        public Builder descViewId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public IgawViewBinder build() {
            return new IgawViewBinder(this);
        }
    }
}
