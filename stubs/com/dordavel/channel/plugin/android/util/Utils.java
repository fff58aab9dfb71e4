// Stand-in for the chat plugin's utilities (not served by a registry): unit conversion.
package com.dordavel.channel.plugin.android.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
