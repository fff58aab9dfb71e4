/*
 * A frame layout that holds one NativeArticle and turns chosen child views into click targets. The
 * click handler reads the current article only when a click happens, so setNativeArticle and
 * setClickableViews may be called in either order. A click opens the article creative's click URL
 * through BuzzAdBrowser, with no Ad attached to the launch.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.browser.BuzzAdBrowser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Shows one NativeArticle; a click on one of its clickable views opens the article in the
 * browser.
 */
public class NativeArticleView extends FrameLayout {
    private NativeArticle nativeArticle;
    private Collection<View> clickableViews = new ArrayList<>();

    public NativeArticleView(Context context) {
        super(context);
    }

    public NativeArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeArticle(NativeArticle nativeArticle) {
        this.nativeArticle = nativeArticle;
    }

    public void setClickableViews(Collection<View> clickableViews) {
        // Listeners are first removed from the previously registered views, so views left out of
        // the new set stop opening articles.
        for (View view : this.clickableViews) {
            view.setOnClickListener(null);
        }
        this.clickableViews = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before any article is set does nothing.
                    if (nativeArticle != null) {
                        BuzzAdBrowser.getInstance(getContext()).launch(getContext(),
                                new LaunchInfo(Uri.parse(nativeArticle.getArticle().getCreative().getClickUrl()), null));
                    }
                }
            });
        }
    }
}
