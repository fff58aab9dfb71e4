/*
 * Lists the terms documents that TermsEntity.createTermsList builds locally, and opens
 * TermsViewActivity for the row the user taps. onCreate sets up the ComplexListView wrapper with a
 * fixed size, a linear layout and a divider, then puts it in the LOADING state. It then registers
 * a retry action and builds the list once. The retry rebuilds the same list and installs a new
 * adapter. Only the entry's id is passed on, and the viewer looks that id up again in the same
 * list.
 */
package com.zenrovel.sdk.cashbutton.ui.terms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.TermsParcel
import com.zenrovel.sdk.cashbutton.core.entity.terms.TermsEntity
import com.zenrovel.sdk.cashbutton.core.extension.toPX
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.itemdecoration.VerticalDividerItemDecoration
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_row_terms_content_layout.view.*
import kotlinx.android.synthetic.main.terms_list_activity.*

class TermsListActivity : AppBaseActivity() {

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    private fun requestTermsList() {
        val termsList = TermsEntity.createTermsList(this)
        avt_cp_tla_wrap_list.setListAdapter(TermsListAdapter(termsList))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_list_activity)

        avt_cp_tla_header.actionBack {
            finish()
        }

        avt_cp_tla_wrap_list.setListHasFixedSize(true)
        avt_cp_tla_wrap_list.setListLayoutManager(LinearLayoutManager(this))
        // The divider is 1.toPX converted to whole pixels.
        avt_cp_tla_wrap_list.setListAddItemDecoration(VerticalDividerItemDecoration(this@TermsListActivity, R.drawable.avtcb_d_v_l_dfe4e9_s24, 1.toPX.toInt(), true))

        avt_cp_tla_wrap_list.status = ComplexListView.ComplexStatus.LOADING
        avt_cp_tla_wrap_list.actionRetry {
            requestTermsList()
        }

        this.requestTermsList()
    }

    // The adapter is an inner class so that the click handler can use the activity as the caller
    // for TermsViewActivity.start.
    internal inner class TermsListAdapter(private val terms: List<TermsEntity>) : RecyclerView.Adapter<TermsListAdapter.ItemViewHolder>() {

        override fun getItemCount(): Int {
            return terms.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bindView(terms[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_row_terms_content_layout, parent, false)
            return ItemViewHolder(view)
        }

        inner class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            fun bindView(entity: TermsEntity) {
                itemView.avt_cp_lrtcl_tv_title.text = entity.title
                itemView.setOnClickListener {
                    // Only the id goes into the parcel, so the id must stay unique within
                    // createTermsList for the viewer to find the right entry.
                    TermsViewActivity.start(this@TermsListActivity, TermsParcel(entity.id))
                }
            }
        }
    }

    companion object {
        internal const val CODE = "00100"
        internal const val NAME = "TermsListActivity"
        fun start(activity: Activity) {
            activity.start(Intent(activity, TermsListActivity::class.java).apply {
                // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the
                // activities above it are cleared instead of a second copy being stacked.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }, ActivityTransitionType.NONE.value, false)
        }
    }
}
