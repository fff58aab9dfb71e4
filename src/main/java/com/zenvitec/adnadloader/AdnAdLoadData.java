/*
 * Immutable load options for one ad from an ad network. The Builder takes the network and
 * placement as constructor arguments, and optional setters fill the rest. build copies every field
 * into a new object that exposes only getters. Changing a builder after build therefore leaves
 * objects already built untouched.
 */
package com.zenvitec.adnadloader;

import com.zenvitec.imageloader.ImageLoader;

/**
 * What an ad network needs to load one ad: the network, its placement and the settings that go
 * with it. A setting left null keeps the network's default.
 */
public final class AdnAdLoadData {

    /**
     * Two networks can be named here; the value says which one the ad is requested from.
     */
    public enum AdnNetwork { ADFIT_NATIVE, OUTBRAIN }

    /**
     * One value per corner of the ad view where the ad info icon can sit.
     */
    public enum AdInfoIconPosition { LEFT_BOTTOM, LEFT_TOP, RIGHT_BOTTOM, RIGHT_TOP }

    /**
     * Whether video ads start playing by themselves: never, always, or only on Wi-Fi.
     */
    public enum AutoPlayPolicy { DISABLED, ENABLED, ON_WIFI }

    private final AdnNetwork type;
    private final String placementId;
    private final String publisherId;
    private final String referralUrl;
    private final ImageLoader imageLoader;
    private final AdInfoIconPosition adInfoIconPosition;
    private final AutoPlayPolicy autoPlayPolicy;

    /**
     * Private, so instances come only from Builder.build, which passes in the builder's current
     * values.
     */
    private AdnAdLoadData(Builder builder) {
        type = builder.type;
        placementId = builder.placementId;
        publisherId = builder.publisherId;
        referralUrl = builder.referralUrl;
        imageLoader = builder.imageLoader;
        adInfoIconPosition = builder.adInfoIconPosition;
        autoPlayPolicy = builder.autoPlayPolicy;
    }

    public AdnNetwork getType() {
        return type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getReferralUrl() {
        return referralUrl;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public AdInfoIconPosition getAdInfoIconPosition() {
        return adInfoIconPosition;
    }

    public AutoPlayPolicy getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static final class Builder {
        /**
         * The network and placement are final and set only through the constructor, so each built
         * object carries exactly the pair given there.
         */
        private final AdnNetwork type;
        private final String placementId;
        private String publisherId;
        private String referralUrl;
        private ImageLoader imageLoader;
        private AdInfoIconPosition adInfoIconPosition;
        private AutoPlayPolicy autoPlayPolicy;

        public Builder(AdnNetwork type, String placementId) {
            this.type = type;
            this.placementId = placementId;
        }

        /**
         * Each setter returns the builder so calls can be chained. Setting the same option twice
         * keeps the last value.
         */
        public Builder setPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder setReferralUrl(String referralUrl) {
            this.referralUrl = referralUrl;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setAdInfoIconPosition(AdInfoIconPosition adInfoIconPosition) {
            this.adInfoIconPosition = adInfoIconPosition;
            return this;
        }

        public Builder setAutoPlayPolicy(AutoPlayPolicy autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        /**
         * Each call makes a new object, so one builder can produce several objects with the same
         * values.
         */
        public AdnAdLoadData build() {
            return new AdnAdLoadData(this);
        }
    }
}
