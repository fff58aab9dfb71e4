/*
 * Runs view animations: fades that animate alpha in or out, and a combined scale-and-alpha
 * entrance. The fades forward every listener event to an optional AnimationEventCallback, while
 * scaleIn wraps a plain lambda in an AnimationEventCallback that calls it only on end. Every
 * helper makes the view VISIBLE before animating, because an invisible view draws nothing.
 */
package com.zenrovel.sdk.cashbutton.core.extension

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimationEventCallback

object AnimationExtension {
    internal fun View.fadeIn(duration: Long = 300L, callback: AnimationEventCallback? = null) {
        visibility = View.VISIBLE
        AlphaAnimation(0.0f, 1.0f).also {
            it.duration = duration
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    callback?.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animation) {
                    callback?.onAnimationEnd(animation)
                }

                override fun onAnimationRepeat(animation: Animation) {
                    callback?.onAnimationRepeat(animation)
                }
            })
        }.let {
            startAnimation(it)
        }
    }

    internal fun View.fadeOut(duration: Long = 300L, callback: AnimationEventCallback? = null) {
        // The view is made visible so the fade-out can be drawn; since fillAfter is not set, the
        // view returns to full opacity when the animation ends unless the callback changes it.
        visibility = View.VISIBLE
        AlphaAnimation(1.0f, 0.0f).also {
            it.duration = duration
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    callback?.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animation) {
                    callback?.onAnimationEnd(animation)
                }

                override fun onAnimationRepeat(animation: Animation) {
                    callback?.onAnimationRepeat(animation)
                }
            })
        }.let {
            startAnimation(it)
        }
    }

    internal fun View.scaleIn(
        fromX: Float = 0.0f,
        toX: Float = 1.0f,
        fromY: Float = 0.0f,
        toY: Float = 1.0f,
        fromAlpha: Float = 0f,
        toAlpha: Float = 1f,
        interpolator: Interpolator = LinearInterpolator(),
        duration: Long = 300L,
        callback: () -> Unit = {}
    ) {
        val animationListener = object : AnimationEventCallback() {
            override fun onAnimationEnd(animation: Animation?) {
                callback()
            }
        }
        // Passing true makes the set's interpolator apply to both child animations; fillAfter
        // keeps the final scale and alpha once the set ends instead of snapping back.
        AnimationSet(true).also {
            it.fillAfter = true
            it.interpolator = interpolator
            it.setAnimationListener(animationListener)
        }.also { animationSet ->
            ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).also {
                it.duration = duration
            }.let { animation ->
                AlphaAnimation(fromAlpha, toAlpha).also {
                    // This uses the same duration as the scale, so both parts start and finish
                    // together, and the set's listener fires once, after both.
                    it.duration = duration
                }.let { alphaAnimation ->
                    animationSet.addAnimation(animation)
                    animationSet.addAnimation(alphaAnimation)
                }
            }
        }.let { animationSet ->
            visibility = View.VISIBLE
            startAnimation(animationSet)
        }
    }
}
