package sdk.ads.api;

import android.content.Context;

import com.mmc.man.data.AdData;

import ad.sdk.core.AdLog;

/**
 * Logs the SDK version with the call that reports it.
 */
public class VersionReporter {
    public static void showVersion(Context context, String msg, AdData adData, String useBackground, String code) {
        AdLog.d(msg + " : sdk 200 (20210326), ad " + (adData == null ? "-" : adData.getId())
                + ", background check " + useBackground + ", code " + code);
    }
}
