package com.zenvitec.buzzad.benefit.presentation.feed.error;

import android.app.Activity;
import android.view.View;

/**
 * Makes the view a feed tab shows when it has nothing to show.
 */
public abstract class FeedErrorViewHolder {
    public abstract View getErrorView(Activity activity);
}
