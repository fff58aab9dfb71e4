/*
 * Shows the notice list. onCreate puts the list in its loading state and asks the server for
 * notices. A success hands the returned list to a row adapter. A failure switches the list to its
 * error state, whose retry action repeats the same request. Each row shows a subject and a date,
 * and a tap opens that notice's detail screen by its id.
 */
package com.zenrovel.sdk.cashbutton.ui.notice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.ResNoticeList
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.item.NoticeItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NoticeParcel
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiSupport
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

/**
 * The notices; a tap opens one in NoticeViewActivity.
 */
internal class NoticeListActivity : AppBaseActivity() {

    companion object {
        /**
         * CLEAR_TOP closes the screens above an existing copy of this screen in the task instead
         * of stacking a second one. The NONE transition value and the false flag are handed to the
         * start extension.
         */
        fun start(context: Activity) {
            val intent = Intent(context, NoticeListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.start(intent, ActivityTransitionType.NONE.value, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notice_list_activity)
        findViewById<HeaderSmallView>(R.id.avt_cp_nla_header).actionBack { finish() }
        val listView = findViewById<ComplexListView>(R.id.avt_cp_nla_wrap_list)
        listView.setListLayoutManager(LinearLayoutManager(this))
        // The list starts in LOADING. The retry action reruns requestNotices, which is also called
        // here for the first load.
        listView.status = ComplexListView.ComplexStatus.LOADING
        listView.actionRetry { requestNotices() }
        requestNotices()
    }

    private fun requestNotices() {
        ApiSupport.getNotices(response = object : IEnvelopeCallback<ResNoticeList> {
            override fun onSuccess(success: ResNoticeList) {
                // A new adapter over the returned list replaces any earlier one, so a retry after
                // an error shows the fresh answer.
                findViewById<ComplexListView>(R.id.avt_cp_nla_wrap_list).setListAdapter(NoticeListAdapter(success.noticeList))
            }

            override fun onFailure(failure: EnvelopeFailure) {
                // On failure the list shows its error state. From there, the retry action set in
                // onCreate asks again.
                findViewById<ComplexListView>(R.id.avt_cp_nla_wrap_list).status = ComplexListView.ComplexStatus.ERROR
            }
        })
    }

    /**
     * The adapter is inner so that a row tap can start the detail screen with this activity as the
     * context.
     */
    inner class NoticeListAdapter(private val notices: List<NoticeItemEntity>) : RecyclerView.Adapter<NoticeListAdapter.ItemViewHolder>() {
        override fun getItemCount(): Int = notices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_row_notice_layout, parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val notice = notices[position]
            holder.itemView.findViewById<TextView>(R.id.avt_cp_lrnl_tv_title).text = notice.subject
            // A missing date sets null text, which leaves the row's date blank. Otherwise the date
            // shows as a four-digit year, month and day joined by dots.
            holder.itemView.findViewById<TextView>(R.id.avt_cp_lrnl_tv_datetime).text = notice.noticeDateTime?.toString("yyyy.MM.dd")
            // The listener captures this row's notice. Because each bind sets a new listener, a
            // recycled row always opens the notice it currently shows.
            holder.itemView.setOnClickListener { NoticeViewActivity.start(this@NoticeListActivity, NoticeParcel(notice.noticeID)) }
        }

        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
