package com.zenrovel.sdk.cashbutton.core.entity.miscellaneous;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that ignores every event; subclasses override the ones they need.
 */
public abstract class AnimationEventCallback implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
