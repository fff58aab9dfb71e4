/*
 * Plays short property animations that pop a view in or out. scaleX, scaleY and alpha run together
 * over 125 ms, going from 0 to 1 to show the view and from 1 to 0 to dismiss it. Each call builds
 * and starts its own AnimatorSet, and the optional callback runs when that set ends.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback

object CashButtonActionAnimator {

    /**
     * Duration in milliseconds of the whole set. It is set on the AnimatorSet, so it applies to
     * all three animators.
     */
    private const val DURATION = 125L

    fun showAnimation(
        targetView: View,
        onAnimationEnd: () -> Unit = {}
    ) {
        // The view jumps to zero scale and full transparency at the start, whatever its current
        // values are.
        val scaleX = ObjectAnimator.ofFloat(
            targetView,
            "scaleX",
            0f, 1f
        )
        val scaleY = ObjectAnimator.ofFloat(
            targetView,
            "scaleY",
            0f, 1f
        )

        val alpha = ObjectAnimator.ofFloat(
            targetView,
            "alpha",
            0f, 1f
        )
        AnimatorSet().apply {
            duration = DURATION
            playTogether(
                scaleX,
                scaleY,
                alpha
            )
            addListener(object : AnimatorEventCallback() {
                override fun onAnimationEnd(animation: Animator?) {
                    targetView.clearAnimation()
                    onAnimationEnd.invoke()
                }
            })
            start()
        }
    }

    fun dismissAnimation(
        targetView: View,
        onAnimationEnd: () -> Unit = {}
    ) {
        // Ending at zero scale and zero alpha leaves the view in the layout but invisible, so the
        // callback is where a caller can change its visibility or remove it.
        val scaleX = ObjectAnimator.ofFloat(
            targetView,
            "scaleX",
            1f, 0f
        )
        val scaleY = ObjectAnimator.ofFloat(
            targetView,
            "scaleY",
            1f, 0f
        )
        val alpha = ObjectAnimator.ofFloat(
            targetView,
            "alpha",
            1f, 0f
        )
        AnimatorSet().apply {
            duration = DURATION
            playTogether(
                scaleX,
                scaleY,
                alpha
            )
            addListener(object : AnimatorEventCallback() {
                override fun onAnimationEnd(animation: Animator?) {
                    targetView.clearAnimation()
                    onAnimationEnd.invoke()
                }
            })
            start()
        }
    }

}
