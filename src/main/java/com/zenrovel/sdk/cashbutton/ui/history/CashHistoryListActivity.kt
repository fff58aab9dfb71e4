/*
 * Shows a cash history screen: a three-day summary of amounts (day before yesterday, yesterday,
 * today) above a scrollable list of history entries, with a banner view whose lifecycle follows
 * the activity. onCreate puts the list widget into a loading state, wires its retry action and
 * calls requestCashHistory. That request's callback fills the summary through viewButtonHistory,
 * then either attaches a fresh CashHistoryListAdapter or sets the list to ERROR; both paths close
 * the loading dialog. The adapter binds one entry per row, picks a badge from the entry's history
 * and relation types, and flags the last row so its end marker can be shown.
 */
package com.zenrovel.sdk.cashbutton.ui.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.CashHistoryRelationType
import com.zenrovel.sdk.cashbutton.core.entity.base.CashHistoryType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCashHistory
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.item.ButtonItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.item.HistoryItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toInVisible
import com.zenrovel.sdk.cashbutton.core.extension.toLocale
import com.zenrovel.sdk.cashbutton.core.extension.toPX
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.itemdecoration.VerticalDividerItemDecoration
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiCash
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView.ComplexStatus
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import kotlin.math.abs

/**
 * Screen that owns both the summary text views and the history list; every view lookup goes
 * through findViewById on the layout set in onCreate, so nothing works before setContentView has
 * run.
 */
internal class CashHistoryListActivity : AppBaseActivity() {

    companion object {

        const val NAME = "CashHistoryListActivity"
        const val CODE = "00000"
        /**
         * FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing instance in
         * the task and deliver the intent to it, rather than stacking a second copy.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, CashHistoryListActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.start(intent, ActivityTransitionType.NONE.value, false)
        }

    }

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.cash_history_list_activity)
        findViewById<ImageView>(R.id.avt_cp_chla_iv_popupClose).setOnClickListener {
            finish()
        }

        // The list starts in LOADING so the widget shows its loading state until
        // requestCashHistory either attaches an adapter or sets ERROR.
        val historyWrap = findViewById<ComplexListView>(R.id.avt_cp_chla_wrap_cash_history_list)
        historyWrap.setListHasFixedSize(false)
        historyWrap.setListLayoutManager(LinearLayoutManager(this))
        historyWrap.status = ComplexStatus.LOADING
        // The divider is 1 dp, converted to pixels by toPX before being handed to the decoration.
        historyWrap.setListAddItemDecoration(VerticalDividerItemDecoration(this, R.drawable.avtcb_d_v_l_dfe4e9_s24, 1.toPX.toInt(), false))
        // Retry repeats the same request, so the loading dialog is shown again and the summary and
        // list are rebuilt from the new result.
        historyWrap.actionRetry {
            this.requestCashHistory()
        }

        this.requestCashHistory()
    }

    override fun onResume() {
        super.onResume()
        // The banner is looked up by id on each lifecycle call, so the layout must contain a
        // LinearBannerView with this id or these calls fail.
        findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner is released after super.onDestroy, the last lifecycle point at which this
        // activity touches it.
        findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).release()
    }

    /**
     * Both callback branches dismiss loadingDialog, so every show here is paired with a dismiss
     * whatever the outcome.
     */
    private fun requestCashHistory() {
        loadingDialog.show()
        ApiCash.INSTANCE.getHistory(object : IEnvelopeCallback<ResCashHistory> {
            override fun onSuccess(success: ResCashHistory) {
                viewButtonHistory(success.button)
                findViewById<ComplexListView>(R.id.avt_cp_chla_wrap_cash_history_list).apply {
                    // Each successful response builds a new adapter instead of updating an
                    // existing one, because the adapter fixes its item count when it is
                    // constructed.
                    setListAdapter(CashHistoryListAdapter(success.history))
                }
                loadingDialog.dismiss()
            }

            override fun onFailure(failure: EnvelopeFailure) {
                // Passing null writes dashes, so summary figures from an earlier success do not
                // stay on screen after a failed retry.
                viewButtonHistory(null)
                findViewById<ComplexListView>(R.id.avt_cp_chla_wrap_cash_history_list).apply {
                    status = ComplexStatus.ERROR
                }
                loadingDialog.dismiss()
            }
        })
    }

    /**
     * A non-null entity fills the three amounts formatted by toLocale; null shows "-" in all
     * three.
     */
    private fun viewButtonHistory(entity: ButtonItemEntity?) {
        if (entity != null) {
            findViewById<TextView>(R.id.avt_cp_chla_tv_before_yesterday_amount).text = "${entity.beforeYesterday.toLocale}"
            findViewById<TextView>(R.id.avt_cp_chla_tv_yesterday_amount).text = "${entity.yesterday.toLocale}"
            findViewById<TextView>(R.id.avt_cp_chla_tv_today_amount).text = "${entity.today.toLocale}"
        } else {
            findViewById<TextView>(R.id.avt_cp_chla_tv_before_yesterday_amount).text = "-"
            findViewById<TextView>(R.id.avt_cp_chla_tv_yesterday_amount).text = "-"
            findViewById<TextView>(R.id.avt_cp_chla_tv_today_amount).text = "-"
        }
    }

    inner class CashHistoryListAdapter(private val historyList: List<HistoryItemEntity>) : RecyclerView.Adapter<CashHistoryListAdapter.ItemViewHolder>() {
        /**
         * The count is captured once from the list given to the constructor.
         */
        private val itemSize = historyList.size

        override fun getItemCount(): Int = this.itemSize

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Binding is skipped once the activity is finishing, so late binds do no view work on
            // a screen that is closing.
            if (!this@CashHistoryListActivity.isFinishing) {
                historyList[position].let {
                    // isEol is true only for the final position; with 5 entries, only position 4
                    // gets true.
                    holder.bindItemView(it, position == this.itemSize - 1)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_row_cash_history, parent, false)
        )

        inner class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

            fun bindItemView(entity: HistoryItemEntity, isEol: Boolean) {
                itemView.findViewById<TextView>(R.id.cash_history_badge).setViewBadge(entity.historyType, entity.historyRelationType)
                itemView.findViewById<TextView>(R.id.cash_history_description).text = entity.description
                itemView.findViewById<TextView>(R.id.cash_history_subject).text = entity.subject

                itemView.findViewById<AppCompatTextView>(R.id.cash_history_amount).apply {
                    // The amount is shown as an absolute value, so direction comes from the badge
                    // alone; a cash value of -1500 displays as 1500 after toLocale formatting.
                    this.text = "${abs(entity.cash).toLocale}"
                }
                // When createDateTime is present it is written with the pattern yyyy.MM.dd
                // HH:mm:ss; when it is null, the view's visibility is set with false and no text
                // is written.
                entity.createDateTime?.let {
                    itemView.findViewById<TextView>(R.id.cash_history_create_datetime).apply {
                        this.toInVisible(true)
                        this.text = "${it.toString("yyyy.MM.dd HH:mm:ss")}"
                    }
                } ?: itemView.findViewById<TextView>(R.id.cash_history_create_datetime).toInVisible(false)
                itemView.findViewById<LinearLayout>(R.id.cash_history_eol).toVisible(isEol)
            }

            // The badge's visibility is first set with true, and only NONE sets it with false.
            // ACCUMULATE and USE each get their own label and background. All CANCEL entries share
            // one background, and subType picks only the label: CANCEL with relation USE gets the
            // cancel-use label, and CANCEL with relation NONE gets the plain cancel label.
            private fun TextView.setViewBadge(saveType: CashHistoryType, subType: CashHistoryRelationType) {
                this.toInVisible(true)
                when (saveType) {
                    CashHistoryType.NONE -> {
                        this.toInVisible(false)
                    }
                    CashHistoryType.ACCUMULATE -> {
                        this.setText(R.string.zenrovel_string_badge_cash_accumulate)
                        this.setBackgroundResource(R.drawable.avtcb_shp_rt_0091ea_r4)
                    }
                    CashHistoryType.USE -> {
                        this.setText(R.string.zenrovel_string_badge_cash_use)
                        this.setBackgroundResource(R.drawable.avtcb_shp_rt_ff9100_r4)
                    }
                    CashHistoryType.CANCEL -> {
                        when (subType) {
                            CashHistoryRelationType.ACCUMULATE -> {
                                this.setText(R.string.zenrovel_string_badge_cash_cancel_accumulate)
                            }
                            CashHistoryRelationType.USE -> {
                                this.setText(R.string.zenrovel_string_badge_cash_cancel_use)
                            }
                            CashHistoryRelationType.NONE -> {
                                this.setText(R.string.zenrovel_string_badge_cash_cancel)
                            }
                            else -> {}
                        }
                        this.setBackgroundResource(R.drawable.avtcb_shp_rt_ef5350_r4)
                    }
                    else -> {}
                }
            }
        }
    }
}
