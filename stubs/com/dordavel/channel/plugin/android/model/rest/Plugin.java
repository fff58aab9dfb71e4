// Stand-in for the chat plugin's plugin model (not served by a registry): its colours, read from the REST JSON.
package com.dordavel.channel.plugin.android.model.rest;

import android.graphics.Color;

public class Plugin {

    /** Colours as "#RRGGBB" or a colour name such as "white". */
    private String backgroundColor;
    private String textColor;

    public int getBackgroundColor() {
        return Color.parseColor(backgroundColor);
    }

    public int getTextColor() {
        return Color.parseColor(textColor);
    }
}
