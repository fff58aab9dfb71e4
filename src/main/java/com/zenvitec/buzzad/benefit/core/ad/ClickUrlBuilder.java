/*
 * Fluent builder that fills an ad's click-URL macros. Each setter stores one value and returns
 * this. build does all the replacing at once, starting from the unchanged clickUrl, so it can be
 * called again after more setters.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import android.net.Uri;

import com.zenvitec.buzzad.benefit.core.models.Ad;

/**
 * Fills the macros of an ad's click URL: __unit_device_token__, __device_id__, __package_name__
 * and __reward__. A macro whose value is unknown stays as it is.
 */
public final class ClickUrlBuilder {
    private final String clickUrl;
    private Ad ad;
    private String packageName;
    private String unitDeviceToken;
    /**
     * A primitive, so it is 0 when deviceId() was never called. build then still replaces
     * __device_id__, with "0".
     */
    private int deviceId;

    public ClickUrlBuilder(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public ClickUrlBuilder ad(Ad ad) {
        this.ad = ad;
        return this;
    }

    public ClickUrlBuilder packageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ClickUrlBuilder unitDeviceToken(String unitDeviceToken) {
        this.unitDeviceToken = unitDeviceToken;
        return this;
    }

    public ClickUrlBuilder deviceId(int deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String build() {
        // The device id is inserted as plain digits. The token and package name go through
        // Uri.encode, so that "a b" becomes "a%20b" and cannot break the query.
        String url = clickUrl.replace("__device_id__", String.valueOf(deviceId));
        if (unitDeviceToken != null) {
            url = url.replace("__unit_device_token__", Uri.encode(unitDeviceToken));
        }
        if (packageName != null) {
            url = url.replace("__package_name__", Uri.encode(packageName));
        }
        if (ad != null) {
            url = url.replace("__reward__", String.valueOf(ad.getReward()));
        }
        return url;
    }
}
