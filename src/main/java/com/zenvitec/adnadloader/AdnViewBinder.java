/*
 * Holds the views a renderer fills for one ad item, plus an optional tap listener. The Builder
 * takes the three required views as constructor arguments, and setters add the optional ones.
 * build copies them into an immutable binder whose getters the renderers read. A renderer checks
 * each optional view it uses for null before touching it.
 */
package com.zenvitec.adnadloader;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a feed item that a renderer fills with an ad network ad. The container, title and
 * media views are required; the others may be null.
 */
public final class AdnViewBinder {
    /**
     * The outer view of the item. A renderer can set the item's tap listener here, and destroy
     * clears it again.
     */
    private final FrameLayout containerView;
    private final TextView titleTextView;
    /**
     * A FrameLayout, so a renderer can place its own child views inside. A renderer may remove the
     * existing children and add new ones on each render, so recycled views do not pile up old
     * children.
     */
    private final FrameLayout mediaView;
    private final TextView bodyTextView;
    private final ImageView profileIconView;
    private final TextView profileNameTextView;
    /**
     * A plain View, so any button or layout can serve as the call to action. Where it is set, a
     * renderer may give it the same tap handling as the container or forward its taps to the
     * title.
     */
    private final View ctaView;
    private final ImageView logoIconView;
    /**
     * When set, a renderer calls it on a tap before opening the ad. When null, the tap still opens
     * the ad but no one is told.
     */
    private final SdkAdClickListener sdkAdClickListener;

    /**
     * Private, so binders come only from Builder.build, which passes in the builder's current
     * views.
     */
    private AdnViewBinder(Builder builder) {
        containerView = builder.containerView;
        titleTextView = builder.titleTextView;
        mediaView = builder.mediaView;
        bodyTextView = builder.bodyTextView;
        profileIconView = builder.profileIconView;
        profileNameTextView = builder.profileNameTextView;
        ctaView = builder.ctaView;
        logoIconView = builder.logoIconView;
        sdkAdClickListener = builder.sdkAdClickListener;
    }

    public FrameLayout getContainerView() {
        return containerView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public FrameLayout getMediaView() {
        return mediaView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public ImageView getProfileIconView() {
        return profileIconView;
    }

    public TextView getProfileNameTextView() {
        return profileNameTextView;
    }

    public View getCtaView() {
        return ctaView;
    }

    public ImageView getLogoIconView() {
        return logoIconView;
    }

    public SdkAdClickListener getSdkAdClickListener() {
        return sdkAdClickListener;
    }

    public static final class Builder {
        /**
         * The three required views are final and set in the constructor, so no binder can be built
         * without them being passed. The builder does not reject null values.
         */
        private final FrameLayout containerView;
        private final TextView titleTextView;
        private final FrameLayout mediaView;
        private TextView bodyTextView;
        private ImageView profileIconView;
        private TextView profileNameTextView;
        private View ctaView;
        private ImageView logoIconView;
        private SdkAdClickListener sdkAdClickListener;

        public Builder(FrameLayout containerView, TextView titleTextView, FrameLayout mediaView) {
            this.containerView = containerView;
            this.titleTextView = titleTextView;
            this.mediaView = mediaView;
        }

        /**
         * Each setter returns the builder for chaining. A setter that is never called leaves its
         * view null in the binder.
         */
        public Builder setBodyTextView(TextView bodyTextView) {
            this.bodyTextView = bodyTextView;
            return this;
        }

        public Builder setProfileIconView(ImageView profileIconView) {
            this.profileIconView = profileIconView;
            return this;
        }

        public Builder setProfileNameTextView(TextView profileNameTextView) {
            this.profileNameTextView = profileNameTextView;
            return this;
        }

        public Builder setCtaView(View ctaView) {
            this.ctaView = ctaView;
            return this;
        }

        public Builder setLogoIconView(ImageView logoIconView) {
            this.logoIconView = logoIconView;
            return this;
        }

        /**
         * The listener is kept with the views, so every renderer given this binder reports taps to
         * the same listener.
         */
        public Builder setSdkAdClickListener(SdkAdClickListener sdkAdClickListener) {
            this.sdkAdClickListener = sdkAdClickListener;
            return this;
        }

        /**
         * Each call makes a new binder over the same view objects. Two binders built from one
         * builder therefore share their views.
         */
        public AdnViewBinder build() {
            return new AdnViewBinder(this);
        }
    }
}
