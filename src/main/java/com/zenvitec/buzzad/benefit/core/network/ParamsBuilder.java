/*
 * Collects request query parameters into a map keyed by wire names. Values come from the caller,
 * from the device, from the user profile or from the paging, query and category setters. Every
 * setter stores nulls as they come, and only compact removes null and empty entries, so compact
 * has to run before build when absent values should not be sent. build hands back a copy.
 */
package com.zenvitec.buzzad.benefit.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The query parameters of the ads and articles requests. A key added without a value takes the
 * device's own value.
 */
public final class ParamsBuilder {
    /** The version of this SDK's request format, sent as sdk_version. */
    public static final String SDK_VERSION = "1";

    /**
     * Each constant carries the wire name used as the map key; for example, TimeZone is sent as
     * timezone. add reads the private name field, not Enum.name().
     */
    public enum Key {
        Anonymous("anonymous"),
        Size("size"),
        OsVersion("os_version"),
        UserAgent("user_agent"),
        AppId("app_id"),
        UnitId("unit_id"),
        SdkVersion("sdk_version"),
        Locale("locale"),
        TimeZone("timezone"),
        DeviceName("device_name"),
        Types("types"),
        MccMnc("mcc_mnc"),
        NetworkType("network_type"),
        RevenueTypes("revenue_types"),
        CpsCategory("cps_category"),
        PlaceType("place_type");

        private final String name;

        Key(String name) {
            this.name = name;
        }
    }

    private final Context context;
    private final Map<String, String> params = new HashMap<>();

    public ParamsBuilder(Context context) {
        this.context = context;
    }

    /**
     * Keys that deviceValue has no case for, such as AppId or Size, get null here, and compact
     * drops them.
     */
    public ParamsBuilder add(Key key) {
        return add(key, deviceValue(key));
    }

    public ParamsBuilder add(Key key, String value) {
        // A repeated key replaces the earlier value, so the last add wins.
        params.put(key.name, value);
        return this;
    }

    /**
     * The user's id, gender, birth year, session key and device id; nothing for a null profile.
     */
    public ParamsBuilder userProfile(UserProfile userProfile) {
        if (userProfile != null) {
            params.put("user_id", userProfile.getUserId());
            params.put("gender", userProfile.getGender() == null ? null : userProfile.getGender().name());
            // A birth year or device id of zero counts as unset: it maps to null so that compact
            // removes it. For example, birth year 1990 is sent as "1990" and 0 is not sent at all;
            // gender goes out as its enum name, such as FEMALE.
            params.put("birth_year", userProfile.getBirthYear() == 0 ? null : String.valueOf(userProfile.getBirthYear()));
            params.put("session_key", userProfile.getSessionKey());
            params.put("device_id", userProfile.getUserDeviceId() == 0 ? null : String.valueOf(userProfile.getUserDeviceId()));
        }
        return this;
    }

    public ParamsBuilder pagingKey(String pagingKey) {
        params.put("cursor", pagingKey);
        return this;
    }

    public ParamsBuilder queryKey(String queryKey) {
        params.put("query_key", queryKey);
        return this;
    }

    public ParamsBuilder categories(String categories) {
        params.put("categories", categories);
        return this;
    }

    /**
     * Drops the parameters without a value.
     */
    public ParamsBuilder compact() {
        // Removing through the values iterator deletes the whole entry from the map without a
        // ConcurrentModificationException.
        for (Iterator<String> values = params.values().iterator(); values.hasNext(); ) {
            String value = values.next();
            if (value == null || value.isEmpty()) {
                values.remove();
            }
        }
        return this;
    }

    public Map<String, String> build() {
        // A copy, so later calls on this builder do not change a map already handed out.
        return new HashMap<>(params);
    }

    private String deviceValue(Key key) {
        switch (key) {
            case OsVersion:
                return Build.VERSION.RELEASE;
            case UserAgent:
                return System.getProperty("http.agent");
            case SdkVersion:
                return SDK_VERSION;
            case Locale:
                return java.util.Locale.getDefault().toString();
            case TimeZone:
                return java.util.TimeZone.getDefault().getID();
            case DeviceName:
                return Build.MODEL;
            case MccMnc:
                // Without a telephony service this yields null, which compact then drops.
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephony == null ? null : telephony.getNetworkOperator();
            case NetworkType:
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
                // No active network, or one that is not connected, is reported as none.
                if (network == null || !network.isConnected()) {
                    return "none";
                }
                // Every connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
                return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            default:
                return null;
        }
    }
}
