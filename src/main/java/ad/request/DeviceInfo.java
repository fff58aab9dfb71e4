/*
 * Reads device, app, network and location values for ad request parameters. Each getter queries
 * the Context, PackageManager, system services or Build at the moment it is called, and nothing is
 * cached. Getters that use PackageManager, TelephonyManager or ConnectivityManager catch failures
 * and return a placeholder such as "-", "0" or an empty string, so a missing service or permission
 * does not stop a request from being built. Coordinates are not read here: they are copied from
 * LocationHelper's static lat and lon, and only when the AdData location flag is "1".
 */
package ad.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.mmc.man.data.AdData;

import ad.sdk.core.AdLog;
import ad.sdk.core.AdUtil;

import java.util.Locale;

/************************************************************************************
 * @Brief: adsdk ad device info 
 ************************************************************************************/

public class DeviceInfo {
    public static final String GPS_NOT_USED = "0";
    public static final String GPS_USED = "1";
    /**
     * These are selectors for getTeleInfo's t_kind argument.
     */
    public static final int T_MCC = 0;
    public static final int T_MNC = 1;
    public static final int T_NETWORKTYPE = 2;
    private AdData adData = null;
    private Context context = null;

    public DeviceInfo(Context context, AdData data) {
        this.context = context;
        this.adData = data;
    }

    /**
     * If the PackageManager lookup fails, this falls back to the Context's package name, so some
     * name is always produced. The result has already gone through AdUtil.getEncode, and
     * AdRequestBuilder sends it without encoding it again.
     */
    public String getAppId() {
        String packageName = "";
        try {
            PackageManager pm = this.context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(this.context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception e) {
            AdLog.e("getAppId : " + Log.getStackTraceString(e));
            packageName = this.context.getPackageName();
        }
        return AdUtil.getEncode(packageName);
    }

    /**
     * If the lookup fails the name stays empty, and an encoded empty string is returned. The cast
     * assumes the label is a String; any other CharSequence type throws, the exception is caught,
     * and the result is the same empty name.
     */
    public String getAppName() {
        String appName = "";
        try {
            PackageManager pm = this.context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            appName = (String) pm.getApplicationLabel(ai);
        } catch (Exception e) {
            AdLog.e("getAppName : " + Log.getStackTraceString(e));
        }
        return AdUtil.getEncode(appName.trim());
    }

    /**
     * Spaces are removed and the name is upper-cased in the default locale, so "My Net" becomes
     * "MYNET". A missing service, a null or empty name, or any exception all give "-".
     */
    public String getCarrier() {
        String carrier = "-";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
            if (telephonyManager != null) {
                String str = telephonyManager.getNetworkOperatorName();
                if (str != null && str.length() > 0) {
                    carrier = str.replaceAll(" ", "").toUpperCase(Locale.getDefault());
                } else {
                    carrier = "-";
                }
            }
        } catch (Exception e) {
            AdLog.e("paramInfo getCarrier : " + Log.getStackTraceString(e));
            carrier = "-";
        }
        return carrier;
    }

    public int getDensityDpi() {
        return this.context.getResources().getDisplayMetrics().densityDpi;
    }

    public String getDeviceMaker() {
        return Build.MANUFACTURER.replaceAll(" ", "");
    }

    public String getDeviceModel() {
        return Build.MODEL.replaceAll(" ", "");
    }

    /**
     * Returns {width, height} of the default display in its current orientation, or {0, 0} when
     * there is no display. Nothing is caught here, so a missing WindowManager would throw to the
     * caller.
     */
    public long[] getDeviceSize() {
        Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        int width = 0;
        int height = 0;
        if (display != null) {
            width = display.getWidth();
            height = display.getHeight();
        }
        return new long[]{(long) width, (long) height};
    }

    /**
     * Only a strictly positive stored longitude is reported. Zero, a negative value, or the
     * location flag being off all give "0.0".
     */
    public String getGeolon() {
        if ("1".equals(adData.isLocation())) {
            if (LocationHelper.lon > 0.0) {
                return String.valueOf(LocationHelper.lon);
            }
        }
        return "0.0";
    }

    /**
     * Latitude follows the same rule: only a strictly positive stored value is reported, and
     * anything else gives "0.0".
     */
    public String getGeonlat() {
        if ("1".equals(adData.isLocation())) {
            if (LocationHelper.lat > 0.0) {
                return String.valueOf(LocationHelper.lat);
            }
        }
        return "0.0";

    }

    public String getGpsFlag() {
        if ("1".equals(adData.isLocation())) {
            return "1";
        }

        return "0";
    }

    public String getLanguage() {
        return this.context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns TelephonyManager's numeric network type as a string. Any failure, such as a null
     * service or a denied permission, gives "0".
     */
    public String getNetworkClass() {
        String networkClass = "";
        try {
            TelephonyManager tel = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            networkClass = String.valueOf(tel.getNetworkType());
        } catch (Exception e) {
            AdLog.e("getNetworkClass : " + Log.getStackTraceString(e));
            networkClass = "0";
        }
        return networkClass;
    }

    /**
     * Returns {flag, name}. The name starts as getTeleInfo's data network type. The flag starts as
     * "-" and becomes "2" when Wi-Fi is connected or connecting. If mobile is also up, the flag is
     * then overwritten with getNetworkClass, so mobile wins. When the tele lookup gives "-", the
     * Wi-Fi type name or the mobile subtype name fills in, so Wi-Fi only with a failed lookup
     * gives {"2", "WIFI"}.
     */
    public String[] getNetworkInfo() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        String allNetwork = "-";
        String flag = "-";

        if (mConnectivityManager != null) {
            allNetwork = getTeleInfo(T_NETWORKTYPE);
            NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State netState = wifiInfo != null ? wifiInfo.getState() : null;
            if (netState == NetworkInfo.State.CONNECTED || netState == NetworkInfo.State.CONNECTING) {

                flag = "2";
                if ("-".equals(allNetwork)) {
                    allNetwork = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getTypeName();
                }
            }

            try {
                // The mobile check has its own try because getNetworkInfo(TYPE_MOBILE) can return
                // null. The exception that follows is caught here, so the Wi-Fi result is kept.
                NetworkInfo.State cdmaState = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (cdmaState == NetworkInfo.State.CONNECTED || cdmaState == NetworkInfo.State.CONNECTING) {
                    flag = getNetworkClass();
                    if ("-".equals(allNetwork)) {
                        allNetwork = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtypeName();
                    }
                }

            } catch (Exception e) {
                AdLog.e("paramInfo getNetworkInfo : " + Log.getStackTraceString(e));
            }

        } else {
            allNetwork = "-";
        }

        return new String[]{flag, allNetwork};
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Rotation 90 or 270 gives "2", and 0 or 180 gives "1". This measures rotation from the
     * display's natural orientation.
     */
    public String getOrientations() {
        String orientation = "0";
        Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        int rotation = display.getOrientation();
        if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270) {
            orientation = "1";
        } else {
            orientation = "2";
        }
        return orientation;

    }

    public String getOsversion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Unlike getAppId, this returns "-" on failure and does not encode the name.
     */
    public String getPackageName() {
        String packageName = "";
        try {
            PackageManager pm = this.context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(this.context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception e) {
            AdLog.e("getPackageName : " + Log.getStackTraceString(e));
            packageName = "-";
        }
        return packageName;
    }

    /**
     * The MCC is the first three characters of the operator string and the MNC is the rest, so
     * "12345" gives "123" and "45". An empty operator gives "-" for every kind, including the
     * network type. The network type is read only on API levels above N. A missing service, an
     * operator shorter than three characters, or a permission failure all end in "-".
     */
    public String getTeleInfo(int t_kind) {
        String telinfo = "-";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
            String operator = telephonyManager.getNetworkOperator();
            if (TextUtils.isEmpty(operator)) {
                telinfo = "-";
            } else if (t_kind == T_MCC) {
                telinfo = operator.substring(0, 3);
            } else if (t_kind == T_MNC) {
                telinfo = operator.substring(3);
            } else if (t_kind == T_NETWORKTYPE && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                telinfo = String.valueOf(telephonyManager.getDataNetworkType());
            }
        } catch (Exception e) {
            AdLog.e("paramInfo getTeleInfo : " + Log.getStackTraceString(e));
            telinfo = "-";
        }
        return telinfo;
    }

    public String getVersionName() {
        String verionName = "";
        try {
            PackageManager pm = this.context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(this.context.getPackageName(), 0);
            verionName = info.versionName;
        } catch (Exception e) {
            AdLog.e("getVersionName : " + Log.getStackTraceString(e));
            verionName = "-";
        }
        return verionName;
    }

    /**
     * These return constant values that AdRequestBuilder sends as d_os, d_sdk_v, d_screen and
     * d_used_type.
     */
    public String getOS() {
        return "Android";
    }

    public String getSDKVersion() {
        return "200";
    }

    public String getScreen() {

        return "1";
    }

    public String getUsedType() {
        return "and_sdk";
    }

}
