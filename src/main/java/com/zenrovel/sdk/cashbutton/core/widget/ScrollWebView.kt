package com.zenrovel.sdk.cashbutton.core.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that reports every scroll with the page's scrollable size, so a screen can follow how
 * far the page has been read.
 */
class ScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface IScrollComputeCallback {
        /**
         * scrollY is the top of the visible part, bottom the page height and heightPixel the
         * view height, all in pixels.
         */
        fun onScrollCompute(webView: WebView?, scrollY: Int, bottom: Int, heightPixel: Int)
    }

    private var scrollCallback: IScrollComputeCallback? = null

    fun setScrollCallback(callback: IScrollComputeCallback) {
        this.scrollCallback = callback
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollCallback?.onScrollCompute(this, t, computeVerticalScrollRange(), height)
    }
}
