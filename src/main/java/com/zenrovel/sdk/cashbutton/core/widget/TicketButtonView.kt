/*
 * Shows a ticket button whose icon, frame and amount text reflect the combined receivable count of
 * cash and rv tickets held in AppDataStore. The count is read once at construction and again on
 * each update() call, and its private setter restyles the view. action() installs a debounced
 * click that plays a short scale pulse, then runs the given callback once the pulse ends.
 */
package com.zenrovel.sdk.cashbutton.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimationEventCallback
import com.zenrovel.sdk.cashbutton.core.extension.toLocale
import com.zenrovel.sdk.cashbutton.core.extension.setOnClickWithDebounce
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

class TicketButtonView : FrameLayout {
    /**
     * Scales to 1.2 around the centre over 50 ms and then reverses once, so a pulse lasts about
     * 100 ms and ends at normal size.
     */
    private val buttonActionAnimation = ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 50
        repeatCount = 1
        repeatMode = Animation.REVERSE
    }

    /**
     * The first tap stores buttonActionAnimation on the view with a listener bound to the
     * callback; later taps restart that stored animation, so the callback always runs at the
     * pulse's end rather than on the tap itself.
     */
    fun action(callback: () -> Unit) {
        this.setOnClickWithDebounce {
            requestLayout()
            this.animation?.start() ?: let {
                this.animation = buttonActionAnimation
                this.animation.setAnimationListener(object : AnimationEventCallback() {
                    override fun onAnimationEnd(animation: Animation) {
                        callback.invoke()
                    }
                })
                this.animation?.start()
            }
        }
    }

    fun update() {
        // Sums both kinds; for example, 2 cash and 1 rv give 3, which shows the on styling.
        count = AppDataStore.TicketCondition.receivableCount + AppDataStore.RvTicketCondition.receivableCount
        LogTracer.i { "TicketButtonView -> update() -> receivableCount:${count}" }
    }

    var count: Int = 0
        /**
         * Private, so only update and the constructor change it; values above zero use the on
         * drawables and zero or below use the off ones, with the amount text formatted through
         * toLocale.
         */
        private set(value) {
            field = value
            if (value > 0) {
                this.findViewById<ImageView>(R.id.avt_cp_ctbl_ticket_button_icon).setImageResource(R.drawable.avtcb_vd_ticket_button_on)
                this.findViewById<FrameLayout>(R.id.avt_cp_ctbl_ticket_button_frame).setBackgroundResource(R.drawable.avtcb_vd_ticket_button_frame_on)
            } else {
                this.findViewById<ImageView>(R.id.avt_cp_ctbl_ticket_button_icon).setImageResource(R.drawable.avtcb_vd_ticket_button_off)
                this.findViewById<FrameLayout>(R.id.avt_cp_ctbl_ticket_button_frame).setBackgroundResource(R.drawable.avtcb_vd_ticket_button_frame_off)
            }
            this.findViewById<TextView>(R.id.avt_cp_ctbl_ticket_button_amount).text = field.toLocale
        }

    /**
     * The layout is inflated before count is assigned, because the setter looks up child views by
     * ID.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.component_ticket_button_layout, this)
        count = AppDataStore.TicketCondition.receivableCount + AppDataStore.RvTicketCondition.receivableCount
    }

    companion object {
        const val NAME = "TicketButtonView"
    }

}
