/*
 * Process-wide singleton whose fields init fills with the config, the core, the dependency
 * component and the privacy policy manager. init then starts the image loader, BI events and an
 * activity lifecycle collector. The static getters read the singleton's fields. The broadcast
 * helpers let an app hear when a session becomes ready after setUserProfile.
 */
package com.zenvitec.buzzad.benefit;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.zenvitec.bi.entity.AppInfo;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.application.DailyActiveUserCollector;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitComponent;
import com.zenvitec.buzzad.benefit.di.DaggerBuzzAdBenefitComponent;
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

/**
 * The SDK's entry point. init sets up the core, the use cases, the privacy policy, the image
 * loader, BI events and the daily-active-user tracking; the static calls before init find no SDK and give null.
 */
public final class BuzzAdBenefit {
    /**
     * Created when the class loads. init fills this one instance's fields instead of making a new
     * instance.
     */
    public static final BuzzAdBenefit instance = new BuzzAdBenefit();

    private BuzzAdBenefitConfig config;
    private BuzzAdBenefitCore core;
    private BuzzAdBenefitComponent benefitComponent;
    private PrivacyPolicyManager privacyPolicyManager;

    private BuzzAdBenefit() {
    }

    public static BuzzAdBenefit getInstance() {
        return instance;
    }

    /**
     * Order matters here. The core comes first because the component, BI and the guid in AppInfo
     * are all taken from it. The component must exist before the privacy policy manager, which is
     * given the component's use case.
     */
    public static void init(Application application, BuzzAdBenefitConfig config) {
        BuzzAdBenefitCore core = new BuzzAdBenefitCore(application, config.getAppId());
        instance.config = config;
        instance.core = core;
        instance.benefitComponent = DaggerBuzzAdBenefitComponent.create(application, config.getAppId(), core);
        instance.privacyPolicyManager = new PrivacyPolicyManager(instance.benefitComponent.privacyPolicyUseCase());
        BuzzImageLoader.init(application);
        // BI is given the app id and the guid the core holds at this moment.
        BenefitBI.init(core, new AppInfo(config.getAppId(), core.getGuid()));
        // The collector is registered on the application, so it sees the lifecycle of every
        // activity from here on.
        application.registerActivityLifecycleCallbacks(new DailyActiveUserCollector());
    }

    public BuzzAdBenefitCore getCore() {
        return core;
    }

    public BuzzAdBenefitComponent getBenefitComponent() {
        return benefitComponent;
    }

    public static PrivacyPolicyManager getPrivacyPolicyManager() {
        return instance.privacyPolicyManager;
    }

    public static UserPreferences getUserPreferences() {
        // Returns null before init, and the config's preferences afterwards.
        return instance.config == null ? null : instance.config.getUserPreferences();
    }

    public static UserProfile getUserProfile() {
        // Returns null before init. Afterwards it returns whatever profile the core's auth manager
        // holds.
        return instance.core == null ? null : instance.core.getAuthManager().getUserProfile();
    }

    /**
     * A profile with a user id and no session gets one; SESSION_READY is broadcast when it is
     * there.
     */
    public static void setUserProfile(UserProfile userProfile) {
        // Before init the profile is dropped without any error.
        if (instance.core == null) {
            return;
        }
        instance.core.getAuthManager().setUserProfile(userProfile);
    }

    public static void registerSessionReadyBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(AuthManager.ACTION_SESSION_READY);
        // Context.RECEIVER_NOT_EXPORTED exists from API 33, and it keeps other apps from
        // delivering broadcasts to this receiver. Older versions register without a flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterSessionReadyBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        // Pass the same receiver that was registered. The platform throws IllegalArgumentException
        // for a receiver that is not registered.
        context.unregisterReceiver(receiver);
    }

    /**
     * Opens the ad server's inquiry page for the unit and the user in the browser.
     */
    public void showInquiryPage(Context context, String unitId) {
        // The static getter is used here, so with no core or no user id in the profile, no user_id
        // parameter is added.
        UserProfile userProfile = getUserProfile();
        // Uri.Builder encodes each query value. For example, app id com.example.app and unit 42
        // give the server URL plus /inquiry?app_id=com.example.app&unit_id=42, and &user_id= is
        // appended when a user id is known.
        Uri.Builder page = Uri.parse(BuzzAdBenefitCore.getServerUrl() + "/inquiry").buildUpon()
                .appendQueryParameter("app_id", config.getAppId())
                .appendQueryParameter("unit_id", unitId);
        if (userProfile != null && userProfile.getUserId() != null) {
            page.appendQueryParameter("user_id", userProfile.getUserId());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, page.build());
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs NEW_TASK. An Activity context starts the browser without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
