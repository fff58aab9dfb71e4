/*
 * Converts the screen size from pixels to density-independent pixels by dividing by the display
 * density, e.g. 1080 px wide at density 3.0 gives 360 dp.
 */
package ad.sdk.core;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    public static float getScreenWidthInDPs(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static float getScreenHeightInDPs(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
