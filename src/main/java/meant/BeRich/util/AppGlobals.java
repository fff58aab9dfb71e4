package meant.BeRich.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import meant.BeRich.R;
import meant.BeRich.RventFragment;
import meant.BeRich.SettingFragment;
import meant.BeRich.community.CommunityFragment;
import meant.BeRich.mybox.MyboxFragment;
import meant.BeRich.object.ServerSettings;
import meant.BeRich.object.UserStatus;
import meant.BeRich.ui.EventListFragment;

/**
 * What the screens share: the Firebase services and the host activity (set by MainActivity), the
 * tab fragments and their pager (set by MainTabFragment), the server settings and the signed-in
 * user's status, the cash button, the next interstitial ad, and the helpers that they call.
 */
public class AppGlobals {
    public static Context context;
    public static FirebaseAuth firebaseAuth;
    public static FirebaseFirestore firebaseDB;
    public static FirebaseStorage firebaseStorage;

    public static ServerSettings moaSetting;
    public static UserStatus userInfo;

    public static ViewPager viewPager;
    public static EventListFragment fragmentEvent;
    public static MyboxFragment fragmentMybox;
    public static CommunityFragment fragmentCommunity;
    public static SettingFragment fragmentSetting;
    public static RventFragment fragmentRvent;

    public static CashButtonLayout cashButton;
    public static InterstitialAd mInterstitialAd;

    private static final Map<String, Object> dataHolder = new HashMap<>();
    private static ProgressDialog loading;
    private static int loadingPage;

    /** Keeps an object for the next screen, which takes it back with the key returned. */
    public static String putDataHolder(Object data) {
        String key = UUID.randomUUID().toString();
        dataHolder.put(key, data);
        return key;
    }

    public static Object popDataHolder(String key) {
        return dataHolder.remove(key);
    }

    /**
     * Sets each field of a Firestore document on the object through its setter: the key "end_date"
     * through setEnd_date. Keys without a setter, or with a value of another type, are skipped.
     */
    public static Object convertMapToObject(Map<String, Object> map, Object object) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            String setter = "set" + key.substring(0, 1).toUpperCase(Locale.ROOT) + key.substring(1);
            for (Method method : object.getClass().getMethods()) {
                if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                    try {
                        method.invoke(object, entry.getValue());
                    } catch (Exception e) {
                        // a value that the setter doesn't take leaves the field as it was
                    }
                }
            }
        }
        return object;
    }

    /** Hours from the first time to the second, "yyyy-MM-dd HH:mm:ss"; negative when the second is earlier. */
    public static double diffOfHours(String from, String to) {
        return diffOfHours(parseTime(from), parseTime(to));
    }

    public static double diffOfHours(Timestamp from, String to) {
        return diffOfHours(from.toDate(), parseTime(to));
    }

    private static double diffOfHours(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 3600000.0;
    }

    private static Date parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("not a time of the form yyyy-MM-dd HH:mm:ss: " + time, e);
        }
    }

    /** The app's version name from its manifest, "" when it can't be read. */
    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Loads the next interstitial ad into mInterstitialAd; it stays null when none loads. */
    public static void initAd(Activity activity) {
        if (activity == null) {
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.ad_google_interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mInterstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /** Reloads the Mybox tab after the saved events changed. */
    public static void refreshMybox(Activity activity) {
        if (fragmentMybox != null) {
            fragmentMybox.refresh();
        }
    }

    public static void toggleLoading(boolean show, int page) {
        toggleLoading(show, page, null);
    }

    /**
     * Shows or hides the loading dialog. A page of the tabs (0 events, 2 community) shows it only
     * while that tab is selected, and hides only its own; -1 stands for any screen.
     */
    public static void toggleLoading(boolean show, int page, String message) {
        if (!show) {
            if (loading != null && (page == -1 || page == loadingPage)) {
                loading.dismiss();
                loading = null;
            }
            return;
        }
        if (page != -1 && viewPager != null && viewPager.getCurrentItem() != page) {
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (loading != null) {
            loading.dismiss();
        }
        loading = new ProgressDialog(context);
        loadingPage = page;
        loading.setMessage(message);
        loading.show();
    }
}
