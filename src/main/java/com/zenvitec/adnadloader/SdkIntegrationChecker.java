/*
 * Decides whether each of the two ad networks can be used on this device and build. A network
 * counts as integrated only if the running API level admits it and both its mediation module's
 * BuildConfig class and the network SDK's own class can be loaded. The static block fills the
 * supported set once at class load, and both instance checks and the Companion getter read that
 * same set.
 */
package com.zenvitec.adnadloader;

import android.os.Build;

import com.kakao.adfit.ads.na.AdFitNativeAdView;
import com.outbrain.OBSDK.Outbrain;

import java.util.HashSet;

public final class SdkIntegrationChecker {

    public static final int ADN_SDK_COUNT      = 2;
    public static final String ADFIT_SDK       = "ADFIT_NATIVE";
    public static final String OUTBRAIN_SDK    = "OUTBRAIN";


    public static final Companion Companion = new Companion();
    /**
     * Assigned once in the static block at class initialization.
     */
    private static final HashSet<String> supportedSdks;

    public final boolean hasAdFitIntegrated() {
        try {
            Class<com.zenvitec.mediation.adfit.BuildConfig> adfit = com.zenvitec.mediation.adfit.BuildConfig.class;
            // A missing module or SDK shows up as NoClassDefFoundError from the class literal or
            // ClassNotFoundException from Class.forName, which the catch turns into false; the &&
            // order tests the API-level set first.
            boolean integrated = supportedSdks.contains(ADFIT_SDK) && Class.forName(adfit.getName()) != null && Class.forName(AdFitNativeAdView.class.getName()) != null;
            return integrated;
        } catch (NoClassDefFoundError | ClassNotFoundException e) {
            return false;
        }
    }

    public final boolean hasOutbrainIntegrated() {
        try {
            Class<com.zenvitec.mediation.outbrain.BuildConfig> clazz = com.zenvitec.mediation.outbrain.BuildConfig.class;
            Class<Outbrain> outbrainClass = Outbrain.class;
            boolean integrated = supportedSdks.contains(OUTBRAIN_SDK) && Class.forName(clazz.getName()) != null && Class.forName(outbrainClass.getName()) != null;
            return integrated;
        } catch (NoClassDefFoundError | ClassNotFoundException e) {
            return false;
        }
    }

    public static final class Companion {
        public final HashSet<String> getPOSSIBLE_SDK_FOR_BUILD_VERSION() {
            return supportedSdks;
        }

        private Companion() {
        }


    }

    // Each SDK is only offered on the API levels it supports
    static {
        HashSet<String> set = new HashSet<String>(ADN_SDK_COUNT);
        // Example: API 15 gets only ADFIT_NATIVE, while API 16 and higher get both networks.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            set.add(ADFIT_SDK);
        }

        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            set.add(OUTBRAIN_SDK);

        }

        supportedSdks = set;
    }
}
