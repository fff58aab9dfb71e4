/*
 * On each resume it puts the list into its loading status and asks ApiSupport.getContactRewards
 * for the inquiries. Success installs a fresh ContactRewardAdapter over the returned JSON objects,
 * and failure switches the list to its error status, whose retry action repeats the same request.
 * Each row shows the title, contents and createDateTime strings, and a tap packs the row's
 * advertiseID, contactID, title and state into a RewardInquiryParcel for ContactInquiryActivity.
 */
package com.zenrovel.sdk.cashbutton.ui.contact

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
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.ResContactRewardList
import com.zenrovel.sdk.cashbutton.core.entity.parcel.RewardInquiryParcel
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiSupport
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import org.json.JSONObject

/**
 * The user's reward inquiries as the server lists them; a tap sends a follow-up to the same one.
 */
internal class ContactListActivity : AppBaseActivity() {

    companion object {
        const val NAME = "ContactListActivity"
        const val CODE = "00000"

        fun start(activity: Activity) {
            val intent = Intent(activity, ContactListActivity::class.java).apply {
                // If this activity is already in the task, the activities above it are closed
                // rather than a second list being stacked on top.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.start(intent, ActivityTransitionType.NONE.value, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_list_activity)
        findViewById<HeaderSmallView>(R.id.avt_cp_cla_header).actionBack { finish() }
        findViewById<ComplexListView>(R.id.avt_cp_cla_wrap_list).apply {
            setListLayoutManager(LinearLayoutManager(this@ContactListActivity))
            actionRetry { requestContactRewards() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so an inquiry sent from here shows up at once.
        requestContactRewards()
    }

    private fun requestContactRewards() {
        // Each call, retries included, first puts the list back into its loading status.
        findViewById<ComplexListView>(R.id.avt_cp_cla_wrap_list).status = ComplexListView.ComplexStatus.LOADING
        ApiSupport.getContactRewards(object : IEnvelopeCallback<ResContactRewardList> {
            override fun onSuccess(success: ResContactRewardList) {
                // A new adapter is built on every success rather than updating the old one, so
                // each reload shows just the latest server list.
                findViewById<ComplexListView>(R.id.avt_cp_cla_wrap_list).setListAdapter(ContactRewardAdapter(success.contactRewards))
            }

            override fun onFailure(failure: EnvelopeFailure) {
                findViewById<ComplexListView>(R.id.avt_cp_cla_wrap_list).status = ComplexListView.ComplexStatus.ERROR
            }
        })
    }

    /**
     * Holds the response's JSON objects as given, and a row's position is its index in that list.
     */
    inner class ContactRewardAdapter(private val contactRewards: List<JSONObject>) : RecyclerView.Adapter<ContactRewardAdapter.ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_row_contact_reward, parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bindView(contactRewards[position])
        }

        override fun getItemCount(): Int = contactRewards.size

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindView(item: JSONObject) {
                // Missing or null fields show as empty text, since toStringValue falls back to its
                // empty default.
                itemView.findViewById<TextView>(R.id.avt_cp_lrcr_tv_title).text = item.toStringValue("title")
                itemView.findViewById<TextView>(R.id.avt_cp_lrcr_tv_contents).text = item.toStringValue("contents")
                // The date-time string is shown as received, with no parsing or formatting.
                itemView.findViewById<TextView>(R.id.avt_cp_lrcr_tv_datetime).text = item.toStringValue("createDateTime")
                itemView.setOnClickListener {
                    // The parcel's fields are positional: advertiseID, contactID, title, then
                    // state. The state becomes 0 when it is missing or not a number.
                    ContactInquiryActivity.start(
                        this@ContactListActivity,
                        RewardInquiryParcel(
                            item.toStringValue("advertiseID"),
                            item.toStringValue("contactID"),
                            item.toStringValue("title"),
                            item.toIntValue("state")
                        )
                    )
                }
            }
        }
    }
}
