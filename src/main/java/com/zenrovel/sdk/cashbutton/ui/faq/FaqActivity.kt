/*
 * Shows a list of FAQ rows read from the bundled faq.json asset, each row showing a question and
 * opening or closing its answer when tapped. onCreate sets up the back action and the list view,
 * marks the list as loading and wires retry, then calls requestFaqList. requestFaqList parses the
 * asset into FaqEntity items and gives the list a new FaqListAdapter. Whether a row is open is
 * kept only in that row's views, never in the adapter. The companion start method launches the
 * screen from any Activity.
 */
package com.zenrovel.sdk.cashbutton.ui.faq

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.faq.FaqEntity
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.extension.assetText
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import org.json.JSONArray

internal class FaqActivity : AppBaseActivity() {
    /**
     * No transition is used here, the same NONE value that start passes when launching.
     */
    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE
    
    /**
     * Runs synchronously on the caller's thread, which is the main thread when called from
     * onCreate. Each element that until hands to the block becomes one FaqEntity built from its
     * section, question and answer keys, added in the order until delivers them. A JSONException
     * from a malformed asset is not caught here, so it reaches the caller.
     */
    private fun loadFaqAsset(): List<FaqEntity> {
        val faqList = mutableListOf<FaqEntity>()
        this.assetText("faq.json").run {
            JSONArray(this).until { faq ->
                val faqEntity = FaqEntity(
                    faq.toStringValue("section"),
                    faq.toStringValue("question"),
                    faq.toStringValue("answer")
                )
                faqList.add(faqEntity)
            }
        }
        return faqList
    }
    
    /**
     * Every call, including each retry, reads and parses the asset again and passes a brand-new
     * adapter, so nothing carries over from an earlier attempt.
     */
    private fun requestFaqList() {
        this.findViewById<ComplexListView>(R.id.avt_cp_fa_wrap_faq_list).setListAdapter(FaqListAdapter(this.loadFaqAsset()))
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.faq_activity)
        // These lookups only work after setContentView above; the back action just finishes this
        // activity.
        this.findViewById<HeaderSmallView>(R.id.avt_cp_fa_header).actionBack { finish() }
        
        val layoutManager = LinearLayoutManager(this)
        val listView = this.findViewById<ComplexListView>(R.id.avt_cp_fa_wrap_faq_list)
        // A fixed size lets RecyclerView skip re-measuring the list when its items change, and a
        // layout manager is needed before any row can be laid out.
        listView.setListHasFixedSize(true)
        listView.setListLayoutManager(layoutManager)
        listView.status = ComplexListView.ComplexStatus.LOADING
        // Retry runs the same request as the initial load below.
        listView.actionRetry { this.requestFaqList() }

        this.requestFaqList()
    }
    
    inner class FaqListAdapter(private val faqs: List<FaqEntity>) :
        RecyclerView.Adapter<FaqListAdapter.ItemViewHolder>() {
        
        override fun getItemCount(): Int = faqs.size
        
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The list is fixed when the adapter is built, so every position below getItemCount
            // indexes a valid entry.
            faqs[position].also { faq -> holder.bindView(faq) }
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // The row is inflated with attachToRoot false because RecyclerView attaches it to the
            // parent itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_row_faq_content_layout, parent, false)
            return ItemViewHolder(view)
        }
        
        inner class ItemViewHolder(val containerView: View) :
            RecyclerView.ViewHolder(containerView) {
            /**
             * Sets the texts and starts each bound row folded, with the answer hidden and the
             * drop arrow drawn.
             */
            fun bindView(entity: FaqEntity) {
                this.itemView.findViewById<TextView>(R.id.avt_cp_lrfcl_tv_content).text = entity.answer
                this.itemView.findViewById<TextView>(R.id.avt_cp_lrfcl_tv_title).text = entity.question
                // Holders are reused, so this reset is needed; without it a recycled row could
                // appear already open with the previous item's answer.
                this.itemView.findViewById<TextView>(R.id.avt_cp_lrfcl_tv_content).isVisible = false
                this.itemView.findViewById<ImageView>(R.id.avt_cp_lrfcl_iv_arrow).setImageResource(R.drawable.avtcb_vd_drop_black_12x6)
                // 답변 영역을 펼치거나 접고 화살표 아이콘을 바꾼다.
                this.itemView.findViewById<LinearLayout>(R.id.avt_cp_lrfcl_ly_action).setOnClickListener {
                    // The open state is read from the answer's visibility at tap time. After a
                    // rebind the row is folded again, so the first tap always opens it.
                    val itemVisible = itemView.findViewById<TextView>(R.id.avt_cp_lrfcl_tv_content).isVisible
                    if (itemVisible) {
                        this.itemView.findViewById<TextView>(R.id.avt_cp_lrfcl_tv_content).isVisible = false
                        this.itemView.findViewById<ImageView>(R.id.avt_cp_lrfcl_iv_arrow).setImageResource(R.drawable.avtcb_vd_drop_black_12x6)
                    } else {
                        this.itemView.findViewById<TextView>(R.id.avt_cp_lrfcl_tv_content).isVisible = true
                        this.itemView.findViewById<ImageView>(R.id.avt_cp_lrfcl_iv_arrow).setImageResource(R.drawable.avtcb_vd_fold_black_12x6)
                    }
                }
            }
        }
    }
    
    companion object {
        internal const val NAME: String = "FaqActivity"
        internal const val CODE: String = "00100"
        
        fun start(activity: Activity) {
            val intent = Intent(activity, FaqActivity::class.java)
            // With CLEAR_TOP, if a FaqActivity is already in the task, the activities above it are
            // finished instead of a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.start(intent, ActivityTransitionType.NONE.value, false)
        }
    }
}
