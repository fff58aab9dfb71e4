// Stand-in for the chat plugin's themed-view contract (not served by a registry): a view that follows the plugin's colours.
package com.dordavel.channel.plugin.android.view.button;

public interface ThemeEffectiveView {
    void onThemeChange(int backColor, int textColor);
}
