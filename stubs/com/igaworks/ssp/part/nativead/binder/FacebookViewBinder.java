// Stand-in for the IGAWorks SSP ad SDK: the layout for ads mediated from Facebook Audience Network,
// which this stand-in never serves.
package com.igaworks.ssp.part.nativead.binder;

public final class FacebookViewBinder {
    private FacebookViewBinder() {
    }

    public static final class Builder {
        public Builder(int nativeAdViewId, int layoutId) {
        }

        public Builder adIconViewId(int id) {
            return this;
        }

        public Builder adChoicesLayoutId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder adBodyViewId(int id) {
            return this;
        }

        public Builder mediaViewId(int id) {
            return this;
        }

        public Builder sponsoredViewId(int id) {
            return this;
        }

        public Builder titleViewId(int id) {
            return this;
        }

        public Builder socialContextId(int id) {
            return this;
        }

        public FacebookViewBinder build() {
            return new FacebookViewBinder();
        }
    }
}
