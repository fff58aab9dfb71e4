/*
 * Animation listener that shows the layout's bubble tips once the cash button fade-in ends, but
 * only when the synchronization was not an inspection.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.view.animation.Animation
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimationEventCallback

class SynchronizationAnimationEnd internal constructor(
    private val action: SynchronizationAction,
    private val inspection: Boolean
) : AnimationEventCallback() {
    override fun onAnimationEnd(animation: Animation?) {
        if (!inspection) {
            action.layout.showBubbleTips()
        }
    }
}
