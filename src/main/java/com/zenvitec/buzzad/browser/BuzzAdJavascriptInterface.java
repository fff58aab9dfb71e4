package com.zenvitec.buzzad.browser;

import android.webkit.WebView;

/**
 * A JavaScript interface that the ad browser adds to its web view under getInterfaceName().
 */
public abstract class BuzzAdJavascriptInterface {
    protected final WebView webView;

    public BuzzAdJavascriptInterface(WebView webView) {
        this.webView = webView;
    }

    public abstract String getInterfaceName();
}
