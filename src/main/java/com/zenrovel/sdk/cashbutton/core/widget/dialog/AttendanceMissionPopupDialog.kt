/*
 * Shows a full-screen, non-cancelable popup for an attendance mission: an image, an HTML
 * description and a list of mission states, each row with a reward button. Calling show() first
 * fills every view from the ResMission given at construction, and only then displays the dialog. A
 * row whose state is done sends a claim through requestGiveReward. That call shows a loading
 * overlay, hides it on either outcome, and on success replaces the list with the states the server
 * returned. The close icon reports DISMISS to the IPopupAction, and the detail button opens a
 * notice screen while leaving the dialog open.
 */
package com.zenrovel.sdk.cashbutton.core.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.AttendanceMissionHelper
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.mission.ResMission
import com.zenrovel.sdk.cashbutton.core.entity.network.response.mission.item.ResUserMissionStateEntity
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NoticeParcel
import com.zenrovel.sdk.cashbutton.core.extension.getToHtml
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.notice.NoticeViewActivity
import com.bumptech.glide.Glide

internal class AttendanceMissionPopupDialog(
    val activity: Activity,
    private val resMission: ResMission,
    private val popupAction: IPopupAction,
) : Dialog(activity, R.style.Zenrovel_Widget_Dialog_Popup), View.OnClickListener {

    companion object {
        const val NAME = "AttendanceMissionPopupDialog"
    }

    /**
     * Of these values, the shown code sends only DISMISS, from the close icon.
     */
    enum class PopupActionType {
        DISMISS,
        LANDING
    }

    interface IPopupAction {
        fun onAction(eventType: PopupActionType)
    }

    /**
     * The content view is set here, in the constructor, so the findViewById calls in
     * onPreDialogShow and requestGiveReward find their views. Because the dialog is not
     * cancelable, the back key and outside touches do nothing, and the close icon is the only exit
     * here.
     */
    init {
        setContentView(R.layout.component_attendance_popup_dialog_layout)
        window?.attributes = WindowManager.LayoutParams().apply {
            // Copying the current attributes first keeps every field not overridden below, such as
            // gravity and flags.
            copyFrom(window!!.attributes)
            dimAmount = 0.8F
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            windowAnimations = R.style.Zenrovel_Animation_Dialog
        }
        setCancelable(false)
    }

    /**
     * This runs on every show(), so the list is reset to the original resMission states each time.
     * States received from earlier reward responses are dropped, and the loading overlay is hidden
     * again.
     */
    private fun onPreDialogShow() {
        findViewById<TextView>(R.id.avt_cp_capdl_tv_event_description).text = activity.getString(R.string.zenrovel_string_attendance_popup_detail_description).getToHtml()
        Glide.with(activity)
            .load(resMission.popupImgUrl)
            .into(findViewById<ImageView>(R.id.avt_cp_capdl_iv_event_item))
        findViewById<ImageView>(R.id.avt_cp_capdl_iv_close).setOnClickListener(this@AttendanceMissionPopupDialog)
        findViewById<AppCompatButton>(R.id.avt_cp_capdl_button_event_detail).setOnClickListener(this@AttendanceMissionPopupDialog)
        findViewById<RelativeLayout>(R.id.avt_cp_capdl_ly_event_loading).toVisible(false)

        findViewById<RecyclerView>(R.id.avt_cp_capdl_rcv_event_list).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@AttendanceMissionPopupDialog.adapter
        }
        adapter.setData(resMission.missionStates)
    }

    override fun onClick(clicked: View?) {
        when (clicked?.id) {
            R.id.avt_cp_capdl_iv_close -> {
                popupAction.onAction(PopupActionType.DISMISS)
                dismiss()
            }
            R.id.avt_cp_capdl_button_event_detail -> {
                // The same size and dim are reapplied, but windowAnimations is set to -1 in place
                // of the style from init. The dialog itself is not dismissed, so it stays under
                // the notice activity.
                window?.attributes = WindowManager.LayoutParams().apply {
                    copyFrom(window!!.attributes)
                    dimAmount = 0.8F
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                    windowAnimations = -1
                }
                NoticeViewActivity.start(activity, NoticeParcel(resMission.noticeID))
            }
        }
    }

    /**
     * Although this is declared after init, init never touches it. It is first used in
     * onPreDialogShow, which runs only after construction has finished.
     */
    private val adapter = AttendanceMissionStateAdapter()

    /**
     * The callback swaps the adapter data only on success. Each claim therefore redraws the whole
     * list from the server's answer rather than updating one row.
     */
    fun requestGiveReward(
        giveID: String,
    ) {
        LogTracer.i { "$NAME -> requestGiveReward -> $giveID" }
        findViewById<RelativeLayout>(R.id.avt_cp_capdl_ly_event_loading).toVisible(true)
        AttendanceMissionHelper.requestGiveReward(activity, giveID, object : IEnvelopeCallback<ResMission> {
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i { "$NAME -> requestGiveReward -> onFailure -> ${failure.serverMessage}" }
                // On failure only the overlay is hidden: the list keeps its previous states, and
                // nothing but the log reports the error.
                findViewById<RelativeLayout>(R.id.avt_cp_capdl_ly_event_loading).toVisible(false)
            }

            override fun onSuccess(value: ResMission) {
                LogTracer.i { "$NAME -> requestGiveReward ->onSuccess" }
                findViewById<RelativeLayout>(R.id.avt_cp_capdl_ly_event_loading).toVisible(false)
                adapter.setData(value.missionStates)
            }
        })
    }

    override fun show() {
        onPreDialogShow()
        super.show()
    }

    inner class AttendanceMissionStateAdapter :
        RecyclerView.Adapter<AttendanceMissionStateAdapter.AttendanceMissionViewHolder>() {

        /**
         * Starts empty, so the list draws no rows until setData is called.
         */
        private var missionStates: List<ResUserMissionStateEntity> = listOf()

        override fun getItemCount(): Int = missionStates.size

        fun setData(missionStates: List<ResUserMissionStateEntity>) {
            this.missionStates = missionStates
            // The whole list is rebound, because setData replaces the entire list rather than
            // single items.
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: AttendanceMissionViewHolder, position: Int) {
            holder.bind(missionStates[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendanceMissionViewHolder {
            return AttendanceMissionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_row_attendance,
                    parent,
                    false
                )
            )
        }

        inner class AttendanceMissionViewHolder(
            val containerView: View,
        ) : RecyclerView.ViewHolder(containerView) {

            fun bind(entity: ResUserMissionStateEntity) {
                // A state whose reward was already given uses the completed label; both formats
                // receive itemName as their argument.
                val buttonTextFormat = if (entity.isRewardGived) {
                    R.string.zenrovel_string_attendance_popup_mission_states_action_completed
                } else {
                    R.string.zenrovel_string_attendance_popup_mission_states_action
                }
                containerView.findViewById<AppCompatButton>(R.id.avt_cp_lra_button_action).apply {
                    text = activity.getString(buttonTextFormat, entity.itemName)
                    // An empty itemName hides the button, but the row and its day label still
                    // show.
                    toVisible(entity.itemName.isNotEmpty())
                    // Disabling the button after the reward is given means its click listener can
                    // no longer fire for that row, which blocks a second claim.
                    isEnabled = entity.isRewardGived.not()
                    // The values "1", "3" and "5" each pick their own drawable; any other value
                    // falls back to the same drawable as "1".
                    setBackgroundResource(
                        when (entity.missionActionValue) {
                            "1" -> R.drawable.avtcb_slt_button_0091ea_ced4db
                            "3" -> R.drawable.avtcb_slt_button_ff9100_ced4db
                            "5" -> R.drawable.avtcb_slt_button_f06292_ced4db
                            else -> R.drawable.avtcb_slt_button_0091ea_ced4db
                        }
                    )
                }
                containerView.findViewById<TextView>(R.id.avt_cp_lra_tv_day).text = activity.getString(
                    R.string.zenrovel_string_attendance_popup_mission_states_day,
                    entity.missionActionValue
                )
                // A click does nothing unless the state is done. A GUEST on value "5" is asked to
                // register instead of claiming, while a GUEST on any other value, or a RECOVERY
                // user, claims directly with the row's giveID. Every other provider type is
                // ignored.
                containerView.findViewById<AppCompatButton>(R.id.avt_cp_lra_button_action).setOnClickListener {
                    if (entity.isDone) {
                        when (PrefRepository.Account.providerType) {
                            UserProviderType.GUEST -> {
                                if (entity.missionActionValue == "5") {
                                    MessageDialogHelper.determine(
                                        activity,
                                        activity.getString(R.string.zenrovel_string_verify_account_action_attendance_mission),
                                        R.string.zenrovel_string_button_account_code_issue,
                                        R.string.zenrovel_string_button_cancel,
                                        {
                                            // Only the confirm button starts registration; the
                                            // cancel button just closes the message dialog, and no
                                            // reward is requested on either path.
                                            AccountRegisterActivity.start(activity, false)
                                        }
                                    ).show()
                                } else {
                                    requestGiveReward(entity.giveID)
                                }
                            }
                            UserProviderType.RECOVERY -> {
                                requestGiveReward(entity.giveID)
                            }
                            else -> {
                            }
                        }
                    }
                }
                // Rows that are not done are faded to 30%. Their button stays enabled if the
                // reward is not yet given, but the isDone check in the listener makes the click do
                // nothing. For example, isDone false and isRewardGived false gives a faint,
                // enabled button that has no effect.
                containerView.alpha = if (entity.isDone) 1F else 0.3F
            }
        }
    }
}
