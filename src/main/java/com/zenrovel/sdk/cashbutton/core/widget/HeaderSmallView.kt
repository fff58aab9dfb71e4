/*
 * Compact header bar that inflates its layout, applies title, back-arrow and balance settings from
 * XML attributes, and shows the stored cash balance with a new-balance dot. The attribute flags
 * are read once in the constructor and reused by refreshBalance to decide whether the dot may
 * appear. actionBack wires one callback to both the back arrow and the title.
 */
package com.zenrovel.sdk.cashbutton.core.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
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

class HeaderSmallView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Set only from hsv_visible_balance; if attribute reading throws earlier, it stays false and
     * the dot stays hidden.
     */
    private var visibleBalance = false
    /**
     * Has effect only together with visibleBalance: the balance click handler is attached only
     * when both are true.
     */
    private var actionBalance = false

    init {
        LayoutInflater.from(context).inflate(R.layout.component_header_small_layout, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderSmallView)
        try {
            typedArray.getString(R.styleable.HeaderSmallView_title)?.let {
                findViewById<TextView>(R.id.avt_cp_chsl_tv_header_title).text = it
            }

            typedArray.getBoolean(R.styleable.HeaderSmallView_hsv_visible_back, false).apply {
                findViewById<ImageView>(R.id.avt_cp_chsl_iv_arrow_back).toVisible(this)
            }

            visibleBalance = typedArray.getBoolean(R.styleable.HeaderSmallView_hsv_visible_balance, false)
            actionBalance = typedArray.getBoolean(R.styleable.HeaderSmallView_hsv_action_balance, false)

            findViewById<TickerView>(R.id.avt_cp_chsl_tv_header_balance).toVisible(visibleBalance)
            findViewById<ImageView>(R.id.avt_cp_chsl_iv_header_balance_icon).toVisible(visibleBalance)

            if (visibleBalance && actionBalance) {
                // Unlike the larger header, the click target here is the ticker itself, not a
                // surrounding layout.
                findViewById<TickerView>(R.id.avt_cp_chsl_tv_header_balance)
                    .setOnClickListener {
                        // Clearing the persisted flag here keeps the dot hidden on later
                        // refreshBalance calls; with a non-Activity context nothing is opened.
                        findViewById<View>(R.id.avt_cp_chsl_vw_header_balance_dot).toVisible(false)
                        PrefRepository.IsNew.cashBalance = false
                        (context as? Activity)?.let {
                            CashHistoryListActivity.start(it)
                        }
                    }
            }
        } catch (e: Exception) {
            // Errors are logged, not rethrown, so construction continues with the settings applied
            // so far.
            LogTracer.e { "HeaderSmallView -> obtainStyledAttributes -> ${e.message}" }
        } finally {
            typedArray.recycle()
        }

        // Placed after the try so the balance text and dot are set even when attribute reading
        // failed.
        findViewById<TickerView>(R.id.avt_cp_chsl_tv_header_balance).text = AppDataStore.Cash.balance.toLocale
        findViewById<View>(R.id.avt_cp_chsl_vw_header_balance_dot).toVisible(visibleBalance && PrefRepository.IsNew.cashBalance)
    }

    fun updateTitleResource(@StringRes title: Int = 0) {
        findViewById<TextView>(R.id.avt_cp_chsl_tv_header_title).setText(title)
    }

    fun updateTitleText(title: String) {
        findViewById<TextView>(R.id.avt_cp_chsl_tv_header_title).text = title
    }

    /**
     * Each call replaces the listeners on both the arrow and the title; the arrow's visibility is
     * not changed here.
     */
    fun actionBack(action: (view: View) -> Unit) {
        findViewById<ImageView>(R.id.avt_cp_chsl_iv_arrow_back).apply {
            setOnClickListener { action(it) }
        }
        // the title acts as a back button only while the back arrow is shown
        findViewById<TextView>(R.id.avt_cp_chsl_tv_header_title).setOnClickListener {
            // Visibility is read at click time, not at registration, so showing or hiding the
            // arrow later changes whether the title responds.
            val view = findViewById<ImageView>(R.id.avt_cp_chsl_iv_arrow_back)
            if (view.visibility == View.VISIBLE) {
                action(it)
            }
        }
    }

    /**
     * Re-reads the stored balance and new-balance flag; the view does not observe them, so call
     * this after either changes.
     */
    fun refreshBalance() {
        findViewById<TickerView>(R.id.avt_cp_chsl_tv_header_balance).text = AppDataStore.Cash.balance.toLocale
        findViewById<View>(R.id.avt_cp_chsl_vw_header_balance_dot).toVisible(visibleBalance && PrefRepository.IsNew.cashBalance)
    }
}
