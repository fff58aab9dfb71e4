package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.app.Activity;
import android.view.View;

/**
 * Makes the feed activity's toolbar and shows the feed's total reward on it.
 */
public abstract class FeedToolbarHolder {
    public abstract View getView(Activity activity, String unitId);

    public abstract void onTotalRewardUpdated(Integer totalReward);
}
