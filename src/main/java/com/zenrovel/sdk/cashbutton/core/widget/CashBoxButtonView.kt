/*
 * Inflates the cash box button layout and mirrors the global cash box setting and data store onto
 * it. updateCashBoxAvailable runs once from init and can be called again later to pick the icon,
 * the count text and the visibility. action wires a click that plays a short scale pulse and calls
 * back only when the pulse ends.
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
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimationEventCallback
import com.zenrovel.sdk.cashbutton.core.extension.setOnClickWithDebounce
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class CashBoxButtonView constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object { const val NAME = "CashBoxButtonView" }

    /**
     * Scales from 1 to 1.2 about the view's centre; with one reverse repeat it grows for 50 ms and
     * shrinks back for 50 ms, so a pulse lasts about 100 ms.
     */
    private val buttonActionAnimation = ScaleAnimation(
        1f, 1.2f, 1f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 50
        repeatCount = 1
        repeatMode = ScaleAnimation.REVERSE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.component_cash_box_button_layout, this)
        // Runs right after inflating because it looks up child views that exist only once the
        // layout has been added to this view.
        updateCashBoxAvailable()
    }

    fun action(callback:()->Unit){
        setOnClickWithDebounce {
            requestLayout()
            // After the first click the view keeps buttonActionAnimation as its animation, so
            // later clicks restart it and reuse the listener attached on that first click.
            if(animation != null)animation.start()
            else{
                animation = buttonActionAnimation
                animation.setAnimationListener(object :AnimationEventCallback(){
                    override fun onAnimationEnd(animation: Animation?) {
                        // Runs from onAnimationEnd, so the callback fires after the pulse finishes
                        // rather than on the tap itself.
                        callback()
                    }
                })
                animation?.start()
            }
        }
    }

    fun updateCashBoxAvailable() {
        val cashBoxButton = AppConstants.Setting.CashBox
        // When the feature is off, the icon and count are left as they were and only the
        // visibility call at the end runs.
        if (cashBoxButton.useCashBox) {
            LogTracer.i {
                "CashBoxButtonView -> useCashBox -> ${AppConstants.Setting.CashBox.useCashBox} , updateCashBoxAvailable -> ${AppDataStore.CashBox.isAvailable}"
            }
            (findViewById<ImageView>(R.id.avt_cp_cbbl_cash_button_icon)).apply {
                val cashBox = AppDataStore.CashBox
                // An available cash box shows the regular icon, otherwise the off icon; the
                // quantity text follows the same flag, so the count is only ever 1 or 0.
                val resourceId = if (cashBox.isAvailable) R.drawable.avtcb_ic_cash_box_button else R.drawable.avtcb_ic_cash_box_button_off
                setImageResource(resourceId)
            }
            findViewById<TextView>(R.id.avt_cp_cbbl_cash_box_quantity).text = if (AppDataStore.CashBox.isAvailable) "1" else "0"
        }
        // Runs in both branches, so the whole button is shown or hidden according to useCashBox.
        toVisible(cashBoxButton.useCashBox)
    }
}
