/*
 * Header bar that inflates its layout, applies title, close-icon and balance settings from XML
 * attributes, and shows the stored cash balance with a new-balance dot. The constructor reads the
 * attributes once into visibleBalance and actionBalance. Those flags then gate the dot both at
 * construction and in refreshBalance. Callers attach close behaviour through actionClose.
 */
package com.zenrovel.sdk.cashbutton.core.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.extension.toLocale
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.ticker.TickerView
import com.zenrovel.sdk.cashbutton.ui.history.CashHistoryListActivity

class HeaderBaseView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Set only from hbv_visible_balance; if attribute reading throws before that, it stays false
     * and the dot stays hidden.
     */
    private var visibleBalance = false
    private var actionBalance = false

    init {
        LayoutInflater.from(context).inflate(R.layout.component_header_base_layout, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderBaseView)
        try {
            typedArray.getString(R.styleable.HeaderBaseView_title)?.let {
                findViewById<TextView>(R.id.avt_cp_chbl_tv_header_title).text = it
            }

            typedArray.getBoolean(R.styleable.HeaderBaseView_hbv_visible_close, false).apply {
                findViewById<ImageView>(R.id.avt_cp_chbl_iv_header_close).toVisible(this)
            }

            visibleBalance = typedArray.getBoolean(R.styleable.HeaderBaseView_hbv_visible_balance, false)
            actionBalance = typedArray.getBoolean(R.styleable.HeaderBaseView_hbv_action_balance, false)

            findViewById<ImageView>(R.id.avt_cp_chbl_iv_header_balance_icon).toVisible(visibleBalance)
            findViewById<TickerView>(R.id.avt_cp_chbl_tv_header_balance).toVisible(visibleBalance)

            if (visibleBalance && actionBalance) {
                findViewById<LinearLayout>(R.id.avt_cp_chbl_ly_balance)
                    .setOnClickListener {
                        findViewById<View>(R.id.avt_cp_chbl_vw_header_balance_dot).toVisible(false)
                        PrefRepository.IsNew.cashBalance = false
                        (context as? Activity)?.let {
                            CashHistoryListActivity.start(it)
                        }
                    }
            }
        } catch (e: Exception) {
            // Errors are logged, not rethrown, so the view keeps whatever settings were applied
            // before the failure.
            LogTracer.e { "HeaderBaseView -> obtainStyledAttributes -> ${e.message}" }
        } finally {
            typedArray.recycle()
        }

        // Runs outside the try, so the balance text and dot are set even when attribute reading
        // failed.
        findViewById<TickerView>(R.id.avt_cp_chbl_tv_header_balance).text = AppDataStore.Cash.balance.toLocale
        findViewById<View>(R.id.avt_cp_chbl_vw_header_balance_dot).toVisible(visibleBalance && PrefRepository.IsNew.cashBalance)
    }

    fun updateTitleResource(@StringRes title: Int = 0) {
        findViewById<TextView>(R.id.avt_cp_chbl_tv_header_title).setText(title)
    }

    fun updateTitleText(title: String) {
        findViewById<TextView>(R.id.avt_cp_chbl_tv_header_title).text = title
    }

    /**
     * Replaces any earlier listener on the close icon; it does not change the icon's visibility,
     * which comes only from hbv_visible_close.
     */
    fun actionClose(action: (view: View) -> Unit) {
        findViewById<ImageView>(R.id.avt_cp_chbl_iv_header_close).apply {
            setOnClickListener { action(it) }
        }
    }

    /**
     * The view does not observe the stored balance or flag, so call this after either changes.
     */
    fun refreshBalance() {
        findViewById<TickerView>(R.id.avt_cp_chbl_tv_header_balance).text = AppDataStore.Cash.balance.toLocale
        findViewById<View>(R.id.avt_cp_chbl_vw_header_balance_dot).toVisible(visibleBalance && PrefRepository.IsNew.cashBalance)
    }
}
