package com.zenvitec.buzzad.benefit.extauth.presentation.util;

import android.os.Build;

/**
 * Platform checks, kept apart so ColorUtil can be given another answer.
 */
public class VersionUtil {
    /**
     * Elevation and its animation came with Android 5.0 (API 21).
     */
    public boolean isElevationAnimationAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
