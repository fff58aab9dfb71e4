package com.zenvitec.buzzad.benefit;

import android.app.Application;

import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;

/**
 * What BuzzAdBenefit.init needs: the app's id with the ad server, which is its package name, and
 * the user's preferences (feed videos start by themselves on Wi-Fi).
 */
public final class BuzzAdBenefitConfig {
    private final String appId;
    private final UserPreferences userPreferences;

    private BuzzAdBenefitConfig(String appId, UserPreferences userPreferences) {
        this.appId = appId;
        this.userPreferences = userPreferences;
    }

    public String getAppId() {
        return appId;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public static final class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public BuzzAdBenefitConfig build() {
            return new BuzzAdBenefitConfig(application.getPackageName(), new UserPreferences(AutoplayType.ON_WIFI));
        }
    }
}
