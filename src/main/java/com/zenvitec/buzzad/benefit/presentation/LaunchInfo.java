package com.zenvitec.buzzad.benefit.presentation;

import android.net.Uri;

import com.zenvitec.buzzad.benefit.core.models.Ad;

/**
 * The page to open, and the ad it belongs to, if any.
 */
public final class LaunchInfo {
    private final Uri uri;
    private final Ad ad;

    public LaunchInfo(Uri uri, Ad ad) {
        this.uri = uri;
        this.ad = ad;
    }

    public Uri getUri() {
        return uri;
    }

    public Ad getAd() {
        return ad;
    }
}
