package com.zenvitec.buzzad.benefit.core.models;

import android.os.Parcelable;

import java.util.Map;

/**
 * The answer to a video creative's click: how long to watch for the reward and where to report
 * it.
 */
public abstract class VideoAd implements Parcelable {
    public abstract int getMinimumTimeInSecond(long videoDuration);

    public abstract Map<String, String> getPostbackParams();

    public abstract String getPostbackUrl();

    public abstract String getSessionId();

    public abstract boolean isShowLandingPageOnOverlay();
}
