package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;

import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface;

import java.util.List;

/**
 * Opens an ad's landing page.
 */
public interface Launcher {
    void launch(Context context, LaunchInfo launchInfo);

    void launch(Context context, LaunchInfo launchInfo, LauncherEventListener eventListener);

    /**
     * The page gets one instance of each JavaScript interface class, made with its web view.
     */
    void launch(Context context, LaunchInfo launchInfo, LauncherEventListener eventListener,
                List<Class<? extends BuzzAdJavascriptInterface>> buzzAdJavascriptInterfaceClasses);

    /**
     * Hears a launched page; the browser tells it when the page closes.
     */
    interface LauncherEventListener {
        void onClosed();
    }
}
