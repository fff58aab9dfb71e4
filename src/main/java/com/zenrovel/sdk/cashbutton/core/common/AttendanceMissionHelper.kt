/*
 * Decides whether the attendance mission popup and its guide popup may appear, and runs the server
 * calls behind them. The gates read stored popup state from PrefRepository and settings sent by
 * the server. show always fetches the user's mission, while action posts a mission action only
 * when hasPopup passes. A successful response stores completion state and participation time, then
 * opens AttendanceMissionPopupDialog, whose dismissal records the current time as the shown day.
 * Some server error codes mark the mission completed locally, which makes hasPopup return false
 * from then on; other failures show a message or are only logged.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.network.response.mission.ResMission
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiMission
import com.zenrovel.sdk.cashbutton.core.widget.dialog.AttendanceMissionPopupDialog

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime

object AttendanceMissionHelper {
    const val NAME = "AttendanceMissionHelper"

    /**
     * Checks run in order and only the first failing one is logged. For example, a stored
     * completed flag returns false without reading the attendance setting or showDay.
     */
    val hasPopup: Boolean
        get() {
            val popup = PrefRepository.PopupAttendanceMission

            if (popup.isCompleted) {
                LogTracer.i { "AttendanceMissionHelper -> !hasPopup -> Misson Completed" }
            } else if (AppConstants.Setting.Mission.attendance.isEmpty()) {
                LogTracer.i { "AttendanceMissionHelper -> !hasPopup -> AppConstants.Setting.App.missionSetting.attendance.isEmpty()" }
            } else if (popup.isShowToday) {
                LogTracer.i { "AttendanceMissionHelper -> !hasPopup ->  isShowToday ${PrefRepository.PopupAttendanceMission.showDay}" }
            } else {
                return true
            }

            return false
        }

    /**
     * True only when every server-side gate passes and either no guide time was ever stored or
     * the time stored by setGuideShowDate has been reached.
     */
    val hasGuidePopup: Boolean
        get() {
            // Any failed gate gives false; the order only decides which reason is logged.
            if (!CashButtonConfig.isLoginVerify) {
                LogTracer.i { "AttendanceMissionHelper -> guide-> !hasGuidePopup -> !isLoginVerify (from server)" }
            } else if (!CashButtonConfig.cashButtonStatus) {
                LogTracer.i { "AttendanceMissionHelper -> guide-> !hasPopup -> !PrefRepository.Config.useCashButton (from server)" }
            } else if (AppConstants.Setting.Mission.attendance.isEmpty()) {
                LogTracer.i { "AttendanceMissionHelper -> guide-> !hasPopup ->  AppConstants.Setting.Mission.attendance.isEmpty() (from server)" }
            } else if (!AppConstants.Setting.Mission.guideSetting.attendance.show) {
            } else {
                LogTracer.i { "AttendanceMissionHelper -> guide-> !hasPopup ->  AppConstants.Setting.Mission.guideSetting.attendance.show ${PrefRepository.PopupAttendanceMission.showGuideDateTime}" }
                // Only an unset stored time (0L) returns true. Once setGuideShowDate has stored
                // any value, this getter returns false whatever the current clock says.
                if (PrefRepository.PopupAttendanceMission.showGuideDateTime == 0L) {
                    return true
                }
            }
            return false
        }

    fun setGuideShowDate() {
        LogTracer.i { "AttendanceMissionHelper -> setGuideShowDate() -> ${AppConstants.Setting.Mission.guideSetting.attendance.dayInterval}" }
        // Stores the current time plus dayInterval days in epoch millis. With dayInterval 3 that
        // is three days ahead; with 0 it is the current time, which is still non-zero.
        PrefRepository.PopupAttendanceMission.showGuideDateTime = DateTime().plusDays(AppConstants.Setting.Mission.guideSetting.attendance.dayInterval).millis
    }

    /**
     * Unlike action, this skips the hasPopup gate and always asks the server.
     */
    fun show(activity: Activity) {
        requestMission(activity)
    }

    fun action(activity: Activity) {
        if (hasPopup) {
            requestMissionAction(activity)
        }
    }


    /**
     * On failure the caller's callback is never invoked; the error is shown to the user here
     * instead.
     */
    internal fun requestGiveReward(activity: Activity, giveID: String, callback: IEnvelopeCallback<ResMission>) {
        ApiMission.INSTANCE.postGive(giveID, object : IEnvelopeCallback<ResMission> {
            override fun onFailure(failure: EnvelopeFailure) {
                // All three request paths treat this code by forcing local completion. Only this
                // path also shows the failure as a dialog.
                if (failure.serverCode.equals("err_already_give_reward_another_phone", true)) {
                    failure.showDialog(activity)
                    attendanceMissionForceComplete()
                } else {
                    failure.showToast(activity)
                }
            }

            override fun onSuccess(mission: ResMission) {
                // The caller's callback runs before local state is saved and before the reward
                // toast appears.
                callback.onSuccess(mission)

                savePriticipateDateTime(mission)
                if (mission.rewardMessage.isNotEmpty()) {
                    activity.showToast(mission.rewardMessage)
                }
            }
        })
    }

    private fun requestMission(activity: Activity) {
        ApiMission.INSTANCE.getUser(object : IEnvelopeCallback<ResMission> {
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i { "AttendanceMissionHelper ->  requestMission -> onFailure ${failure.serverMessage}" }

                if (failure.serverCode.equals("err_already_give_reward_another_phone", true)) {
                    // 다른 번호로 이미 지급 받았음
                    attendanceMissionForceComplete()
                } else {
                    failure.showToast(activity)
                }
            }

            override fun onSuccess(mission: ResMission) {
                LogTracer.i { "AttendanceMissionHelper -> requestMission -> onSuccess ${mission.missionStates.size}" }
                // An empty missionStates list leaves stored state untouched and shows no popup.
                if (mission.missionStates.size > 0) {
                    savePriticipateDateTime(mission)
                    showMissionPopup(activity, mission)
                }
            }
        })
    }

    private fun requestMissionAction(activity: Activity) {
        ApiMission.INSTANCE.postAction(object : IEnvelopeCallback<ResMission> {
            override fun onFailure(failure: EnvelopeFailure) {
                if (failure.serverCode.equals("err_already_give_reward_another_phone", true)) {
                    attendanceMissionForceComplete()
                } else if (failure.serverCode.equals("err_not_participate_mission", true)) {
                    // A server report that the user is not participating also marks the mission
                    // completed locally.
                    attendanceMissionForceComplete()
                } else if (failure.serverCode.equals("err_already_action_mission", true)) {
                    //서버에서 이미 처리했지만 막지만 로컬의 Attendance 미션이 걸려있을시
                    PrefRepository.PopupAttendanceMission.showDay = DateTime().toString()
                }
                // Logged for every failure code. Codes not matched above change no stored state
                // and show nothing to the user.
                LogTracer.i { "AttendanceMissionHelper ->  requestMissionAction -> onFailure ${failure.serverMessage}" }
            }

            override fun onSuccess(mission: ResMission) {
                LogTracer.i { "AttendanceMissionHelper -> requestMissionAction -> onSuccess ${mission.missionStates.size}" }
                if (mission.missionStates.size > 0) {
                    savePriticipateDateTime(mission)
                    showMissionPopup(activity, mission)
                }
            }
        })
    }

    private fun savePriticipateDateTime(mission: ResMission) {
        val popup = PrefRepository.PopupAttendanceMission
        popup.isCompleted = mission.isComplete
        // participatedDay is only overwritten when the server sends a time; a null value keeps the
        // earlier stored one.
        mission.participateDateTime?.let { popup.participatedDay = it.toString() }
    }

    private fun showMissionPopup(activity: Activity, mission: ResMission) {
        // A finishing activity gets no dialog. Otherwise the dialog is built and shown through
        // runOnUiThread.
        if (!activity.isFinishing) activity.runOnUiThread {
            AttendanceMissionPopupDialog(activity, mission, object : AttendanceMissionPopupDialog.IPopupAction {
                override fun onAction(type: AttendanceMissionPopupDialog.PopupActionType) {
                    if (type == AttendanceMissionPopupDialog.PopupActionType.DISMISS) {
                        // Only DISMISS records the shown day. Other action types leave showDay as
                        // it was.
                        PrefRepository.PopupAttendanceMission.showDay = DateTime().toString()
                    }
                }
            }).show()
        }
    }

    private fun attendanceMissionForceComplete() {
        val cal = Calendar.getInstance().apply { time = Date() }
        // The pattern writes the zone offset without a colon, for example +0000, right after the
        // seconds.
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        // mark as completed, with the participation day set two months back
        cal.add(Calendar.MONTH, -2)
        // Both fields are written together. participatedDay receives the formatted time two months
        // before now, not a time reported by the server.
        PrefRepository.PopupAttendanceMission.apply {
            isCompleted = true
            participatedDay = sdf.format(cal.time).toString()
        }
    }
}
