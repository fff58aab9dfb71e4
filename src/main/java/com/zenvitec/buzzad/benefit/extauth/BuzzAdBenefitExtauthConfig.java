package com.zenvitec.buzzad.benefit.extauth;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.core.content.ContextCompat;

import com.zenvitec.buzzad.benefit.FeatureConfig;
import com.zenvitec.buzzad.benefit.extauth.presentation.util.ColorUtil;

import kotlin.jvm.internal.Intrinsics;

public final class BuzzAdBenefitExtauthConfig implements FeatureConfig {

    private final Integer publisherAppIcon;
    private final int themeColor;
    private final int themeColorPressed;
    private final String comebackDeeplink;

    public BuzzAdBenefitExtauthConfig(Integer publisherAppIcon, int themeColor, String comebackDeeplink) {
        this.publisherAppIcon = publisherAppIcon;
        this.themeColor = themeColor;
        this.comebackDeeplink = comebackDeeplink;

        // The pressed color is worked out once here and never updated, shifting HSL lightness by
        // 0.06 or -0.2. For example, a lightness of 0.5 that is darkened becomes 0.3.
        themeColorPressed = new ColorUtil(-0.2f, 0.06f).getPressedColor(themeColor);
    }

    public final String getComebackDeeplink() {
        return comebackDeeplink;
    }

    public final Integer getPublisherAppIcon() {
        return publisherAppIcon;
    }

    public final int getThemeColor() {
        return themeColor;
    }

    public final int getThemeColorPressed() {
        return themeColorPressed;
    }

    public static final class Builder {
        private final Context context;
        private Integer appIcon;
        private Integer themeColor;
        private String comebackDeeplink;

        public Builder(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
        }

        /**
         * Set app logo. Optional. Default is app icon.
         *
         * @param appIcon R.drawable resource for the icon
         * @return Builder for BuzzAdBenefitExtauthConfig
         */
        public Builder setAppIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        /**
         * Set theme color for external auth page ui. Optional. The default color is R.color.bz_extauth_default_theme_color.
         *
         * @param themeColor  color int
         * @return Builder for BuzzAdBenefitExtauthConfig
         */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * Set deeplink for feed comeback event. Optional. Default deeplink is "javascript:window.close()".
         *
         * @param comebackLink deeplink link string
         * @return Builder for BuzzAdBenefitExtauthConfig
         */
        public Builder setComebackDeeplink(String comebackLink) {
            // Null is rejected here. To get the default deeplink, leave this setter uncalled.
            Intrinsics.checkParameterIsNotNull(comebackLink, "comebackDeeplink");
            this.comebackDeeplink = comebackLink;
            return this;
        }

        /**
         * Build the {@link BuzzAdBenefitExtauthConfig}
         *
         * @return the {@link BuzzAdBenefitExtauthConfig} built from this {@link Builder}
         */
        public BuzzAdBenefitExtauthConfig build() {
            applyDefaults();
            return new BuzzAdBenefitExtauthConfig(appIcon, themeColor, comebackDeeplink);
        }

        /**
         * Only fields still null are filled, so values given to the setters always win over these
         * defaults.
         */
        private void applyDefaults() {
            if (appIcon == null) {
                final ApplicationInfo applicationInfo = context.getApplicationInfo();
                // If no ApplicationInfo is available, appIcon stays null and the built config
                // carries a null icon.
                appIcon = applicationInfo != null ? applicationInfo.icon : null;
            }
            if (themeColor == null) {
                // The default color is read from resources at build time, not when the Builder is
                // created.
                themeColor = ContextCompat.getColor(context, R.color.bz_extauth_default_theme_color);
            }
            if (comebackDeeplink == null) {
                comebackDeeplink = "javascript:window.close()";
            }
        }
    }
}
