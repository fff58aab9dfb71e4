// Stand-in for the IGAWorks SSP ad SDK: the layout for ads mediated from AdFit, which this stand-in
// never serves.
package com.igaworks.ssp.part.nativead.binder;

public final class AdFitViewBinder {
    private AdFitViewBinder() {
    }

    public static final class Builder {
        public Builder(int nativeAdViewId, int layoutId) {
        }

        public Builder titleViewId(int id) {
            return this;
        }

        public Builder profileNameViewId(int id) {
            return this;
        }

        public Builder profileIconViewId(int id) {
            return this;
        }

        public Builder callToActionButtonId(int id) {
            return this;
        }

        public Builder mediaViewId(int id) {
            return this;
        }

        public AdFitViewBinder build() {
            return new AdFitViewBinder();
        }
    }
}
