// Stand-in for the chat plugin's resource helper (not served by a registry): reads the app's resources through the context that the plugin is initialised with.
package com.dordavel.channel.plugin.android.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ResUtils {

    private static Context context;

    /**
     * Called once by the plugin's initialisation with the application.
     */
    public static void initialize(Context context) {
        ResUtils.context = context.getApplicationContext();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
