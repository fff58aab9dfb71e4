/*
 * Renders a tappable panel for acquiring one of two ticket kinds, cash or rv, showing the held
 * count against the configured limit along with the period text. On a debounced tap it opens the
 * acquire activity that matches the kind. The constructor inflates the layout and wires the click.
 * initialize then supplies the host Activity and the kind, and triggers a redraw. Each later
 * assignment to ticketCount also redraws through setView, reading period and limit from
 * AppConstants.Setting.App for the current kind. Every colour, icon and background choice depends
 * only on whether ticketCount is above zero.
 */
package com.zenrovel.sdk.cashbutton.core.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.extension.setOnClickWithDebounce
import com.zenrovel.sdk.cashbutton.core.extension.toPeriodText
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.ui.ticket.CashTicketAcquireActivity
import com.zenrovel.sdk.cashbutton.ui.ticket.RvTicketAcquireActivity
import kotlinx.android.synthetic.main.component_ticket_acquire_button.view.*

class TicketAcquireButtonView : FrameLayout {

    // Kept only to launch activities; it stays null until initialize is called, so taps before
    // then do nothing.
    private var activity: Activity? = null
    // Getters send any value other than TYPE_CASH_TICKET down the rv branches, but landinnActivity
    // only launches for the two named constants.
    private var acquirType = TYPE_CASH_TICKET
    private var mClickListener: OnClickListener? = null
    // Assigning redraws at once; for example, 3 with a limit of 5 shows "3" and "/5" in the active
    // styling.
    var ticketCount = 0
        set(value) {
            field = value
            setView()
        }

    // The layout must be inflated before any setView call, because setView reaches child views
    // through the synthetic references.
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(com.zenrovel.sdk.cashbutton.R.layout.component_ticket_acquire_button, this)
        avt_acquire_ly_content.setOnClickWithDebounce {
            landinnActivity()
        }
    }

    // Call after construction; the redraw picks up the new kind's period, limit, subtitle and
    // icons.
    fun initialize(_activity: Activity, acquirType: Int) {
        this.activity = _activity
        this.acquirType = acquirType
        setView()
    }


    // Gates both the click and the active or inactive styling; zero or negative counts mean
    // nothing can be acquired.
    val isTicketAcquire get() = ticketCount > 0

    private fun landinnActivity() {
        if (!isTicketAcquire) {
            return
        }
        activity?.let {
            // Qualified with the view, because inside let `it` refers to the Activity.
            when (this@TicketAcquireButtonView.acquirType) {
                TYPE_CASH_TICKET -> {
                    CashTicketAcquireActivity.start(it)
                }
                TYPE_RV_TICKET -> {
                    RvTicketAcquireActivity.start(it)
                }
            }
        }
    }

    // Reads the settings on every call, so changed configuration appears on the next count
    // assignment or initialize.
    private fun setView() {
        LogTracer.i { "Ticket_${this@TicketAcquireButtonView.acquirType} count :${this@TicketAcquireButtonView.ticketCount} // ${getTicketLimitCount()} isTicketAcquire: $isTicketAcquire ${getAcquireConditionDescription(getTicketLimitCount())}" }
        avt_acquire_tv_des.text = getAcquireConditionDescription(getTicketLimitCount())
        avt_acquire_tv_title.text = getTitle()
        avt_acquire_tv_sub_title.text = getSubTitle()
        avt_acquire_tv_ticket_count.text = getCountStr(ticketCount)
        avt_acquire_tv_ticket_limit_count.text = getLimitCountStr(getTicketLimitCount())

        avt_acquire_tv_des.setTextColor(getTextColor())
        avt_acquire_tv_title.setTextColor(getTextColor())
        avt_acquire_tv_sub_title.setTextColor(getTextColor())
        avt_acquire_tv_ticket_count.setTextColor(getTextColor())
        avt_acquire_tv_ticket_limit_count.setTextColor(getTextColor())
        avt_acquire_bt_ticket.setImageResource(getButtonIconResID())
        avt_acquire_ly_content.setBackgroundResource(getBgColor())
    }

    private fun getSubTitle(): String {
        val subTTStrRes = if (acquirType == TYPE_CASH_TICKET) {
            R.string.zenrovel_string_button_touch_for_acquire_ticket
        } else {
            R.string.zenrovel_string_button_rv_for_acquire_ticket
        }
        return context.getString(subTTStrRes)
    }

    private fun getAcquireConditionDescription(limitCount: Int): String {
        // The format string receives the period text first and the limit count second.
        return String.format(context.getString(R.string.zenrovel_string_cash_ticket_acquire_button_condition_description), getTicketAcquireTime(), limitCount)
    }

    // Formats the ticket period (in seconds) as hours and minutes
    private fun getTicketAcquireTime(): String {
        return getPeriod().toPeriodText
    }

    private fun getPeriod(): Int {
        return if (acquirType == TYPE_CASH_TICKET) {
            AppConstants.Setting.App.cashTicket.period
        } else {
            AppConstants.Setting.App.rvTicket.period
        }
    }

    private fun getTicketLimitCount(): Int {
        return if (acquirType == TYPE_CASH_TICKET) {
            AppConstants.Setting.App.cashTicket.limitCount
        } else {
            AppConstants.Setting.App.rvTicket.limitCount
        }
    }

    // Returns a drawable resource ID for setBackgroundResource, not a colour value.
    private fun getBgColor(): Int {
        return if (isTicketAcquire) R.drawable.avtcb_shp_rt_ff9100_r4 else R.drawable.avtcb_shp_rt_c1bfd4_r4
    }

    private fun getTextColor(): Int {
        // The first colour applies when a ticket can be acquired; both strings are parsed again on
        // each call.
        return if (isTicketAcquire) Color.parseColor("#ffffffff") else Color.parseColor("#8a98a7")
    }

    private fun getTitle(): String {
        return context.getString(R.string.zenrovel_string_button_acquire_ticket)
    }

    private fun getCountStr(amount: Int): String {
        return "$amount"
    }

    private fun getLimitCountStr(limitCount: Int): String {
        // Prefixed with a slash so it reads after the count, e.g. "3" followed by "/5".
        return "/$limitCount"
    }

    private fun getButtonIconResID(): Int {
        // Chooses by kind first and then by state; any non-cash kind uses the rv icons.
        return when (acquirType) {
            TYPE_CASH_TICKET -> {
                if (isTicketAcquire) {
                    R.drawable.avtcb_ic_acquire_ticket_on
                } else {
                    R.drawable.avtcb_ic_acquire_ticket_off
                }
            }
            else -> {
                if (isTicketAcquire) {
                    R.drawable.avtcb_ic_acquire_rv_ticket_on
                } else {
                    R.drawable.avtcb_ic_acquire_rv_ticket_off
                }
            }
        }
    }

    companion object {
        const val NAME = "TicketAcquirButton"
        const val TYPE_CASH_TICKET = 1
        const val TYPE_RV_TICKET =2
    }

}
