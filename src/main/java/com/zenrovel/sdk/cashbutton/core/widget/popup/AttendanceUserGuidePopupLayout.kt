/*
 * A floating guide popup that lays itself out on the same side as the cash button and, when the
 * helper flag allows, fetches a popup image from the server before fading in. The constructor
 * inflates the layout, sets margins and alignment rules, and wires both buttons to onClick. show()
 * posts a delayed request, and only a non-empty image URL makes the popup appear, load the image,
 * store noticeID and record the show date. The more button opens the notice screen with that
 * noticeID, and the close button runs hide(), which fades the view out and then hides it.
 */
package com.zenrovel.sdk.cashbutton.core.widget.popup

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.CashButtonPosition
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.AttendanceMissionHelper
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimationEventCallback
import com.zenrovel.sdk.cashbutton.core.entity.network.response.mission.ResMission
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NoticeParcel
import com.zenrovel.sdk.cashbutton.core.extension.AnimationExtension
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiMission
import com.zenrovel.sdk.cashbutton.ui.notice.NoticeViewActivity

import com.bumptech.glide.Glide

/**
 * Acts as the click listener for both of its own buttons, so every click is routed through onClick
 * by view id.
 */
class AttendanceUserGuidePopupLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener {
    companion object {
        const val NAME = "AttendanceUserGuidePopupLayout"
    }

    /**
     * Stays empty until a response with an image arrives; the more button is shown only when this
     * is non-empty, and it is the value passed to the notice screen.
     */
    var noticeID: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.component_popup_attendance_guide_layout, this)
        val isStart = (CashButtonConfig.cashButtonPosition == CashButtonPosition.START)
        val margin0 = 0
        val marginLeft: Int
        val marginRight: Int
        // Despite their names, marginLeft and marginRight hold RelativeLayout rule verbs for
        // addRule, not pixel sizes. For example, with START on API 17+, marginLeft is
        // ALIGN_PARENT_START and marginRight is ALIGN_PARENT_END; with END the two are swapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            marginLeft = if (isStart) RelativeLayout.ALIGN_PARENT_START else RelativeLayout.ALIGN_PARENT_END
        } else {
            marginLeft = if (isStart) RelativeLayout.ALIGN_PARENT_LEFT else RelativeLayout.ALIGN_PARENT_RIGHT
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            marginRight = if (isStart) RelativeLayout.ALIGN_PARENT_END else RelativeLayout.ALIGN_PARENT_START
        } else {
            marginRight = if (isStart) RelativeLayout.ALIGN_PARENT_RIGHT else RelativeLayout.ALIGN_PARENT_LEFT
        }
        // The attendance container is offset by the cash button size dimension on the button's
        // side and gets a zero margin on the other side; pre-17 devices use left/right margins
        // because start/end margins are unavailable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //왼쪽시작 겠고 왼쪽시작이 아는 겠고
            (findViewById<RelativeLayout>(R.id.avt_cp_cpial_ly_attendance).layoutParams as RelativeLayout.LayoutParams).marginStart = if (isStart) context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_cash_button_size) else margin0
            (findViewById<RelativeLayout>(R.id.avt_cp_cpial_ly_attendance).layoutParams as RelativeLayout.LayoutParams).marginEnd = if (isStart) margin0 else context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_cash_button_size)
        } else {
            //왼쪽시작 겠고 왼쪽시작이 아는 겠고
            (findViewById<RelativeLayout>(R.id.avt_cp_cpial_ly_attendance).layoutParams as RelativeLayout.LayoutParams).leftMargin = if (isStart) context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_cash_button_size) else margin0
            (findViewById<RelativeLayout>(R.id.avt_cp_cpial_ly_attendance).layoutParams as RelativeLayout.LayoutParams).rightMargin = if (isStart) margin0 else context.resources.getDimensionPixelSize(R.dimen.avt_cp_dimen_cash_button_size)
        }

        (findViewById<RelativeLayout>(R.id.avt_cp_cpial_ly_attendance).layoutParams as RelativeLayout.LayoutParams).addRule(marginLeft)
        (findViewById<AppCompatButton>(R.id.avt_cp_cpial_attendance_close_button).layoutParams as RelativeLayout.LayoutParams).addRule(marginLeft)
        (findViewById<AppCompatButton>(R.id.avt_cp_cpial_attendance_more_button).layoutParams as RelativeLayout.LayoutParams).addRule(marginRight)
        (findViewById<RelativeLayout>(R.id.avt_cp_cpial_ly_attendance_contents).layoutParams as RelativeLayout.LayoutParams).addRule(marginRight)
        (findViewById<ImageView>(R.id.avt_cp_cpial_iv_attendance_contents_event_item).layoutParams as RelativeLayout.LayoutParams).addRule(marginRight)
        // Only END selects the end image; any other position falls back to the start image.
        val resourceImage = if (CashButtonConfig.cashButtonPosition == CashButtonPosition.END) {
            R.drawable.avtcb_ir_attendance_guide_popup_end
        } else {
            R.drawable.avtcb_ir_attendance_guide_popup_start
        }
        findViewById<ImageView>(R.id.avt_cp_cpial_iv_attendance_contents).setImageDrawable(ContextCompat.getDrawable(context, resourceImage))
        findViewById<AppCompatButton>(R.id.avt_cp_cpial_attendance_close_button).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.avt_cp_cpial_attendance_more_button).setOnClickListener(this)
    }

    fun hide() {
        // The fade only runs from a visible state, and visibility is switched off in the
        // animation-end callback, so the view stays on screen while it fades.
        if (this.visibility == VISIBLE) {
            with(AnimationExtension) {
                this@AttendanceUserGuidePopupLayout.fadeOut(callback = object : AnimationEventCallback() {
                    override fun onAnimationEnd(animation: Animation?) {
                        this@AttendanceUserGuidePopupLayout.toVisible(false)
                    }
                })
            }
        }
    }

    override fun onClick(view: View?) {
        view?.run {
            // Clicks from any other view id are ignored.
            when (view.id) {
                R.id.avt_cp_cpial_attendance_more_button -> {
                    val activity = this@AttendanceUserGuidePopupLayout.context
                    // The notice screen is launched only from an Activity context; with any other
                    // context the click does nothing.
                    if (activity !is Activity) return

                    NoticeViewActivity.start(activity, NoticeParcel(noticeID))
                }
                R.id.avt_cp_cpial_attendance_close_button -> {
                    this@AttendanceUserGuidePopupLayout.hide()
                }
            }
        }
    }

    /**
     * delay is in milliseconds; the default of 0 still posts the request to the next pass of the
     * looper instead of running it inline.
     */
    fun show(delay: Long = 0L) {
        LogTracer.i { "$NAME --> avt_cp_base_attendance_guide_popup.show($delay) --> ${AttendanceMissionHelper.hasGuidePopup}" }

        // When the helper reports no guide popup, no request is made and the view is left
        // untouched.
        if (AttendanceMissionHelper.hasGuidePopup) {
            // The no-argument Handler binds to the calling thread's Looper, so show() must be
            // called from a thread that has one, normally the main thread.
            Handler().postDelayed({
                ApiMission.INSTANCE.getMissionUserPopup(object : IEnvelopeCallback<ResMission> {
                    override fun onSuccess(success: ResMission) {
                        LogTracer.i { "$NAME --> ApiMission.getMissionUserPopup() --> ${success.popupImgUrl}" }
                        // Nothing is shown once the host activity is finishing or destroyed.
                        val host = context
                        // isDestroyed only exists from API 17, so older devices are checked for
                        // isFinishing alone.
                        if (host is Activity && (host.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host.isDestroyed))) return
                        // An empty URL leaves the popup hidden and keeps the previous noticeID,
                        // and the show date is not recorded.
                        if (success.popupImgUrl.isNotEmpty()) {
                            with(AnimationExtension) { this@AttendanceUserGuidePopupLayout.fadeIn() }
                            Glide.with(context).load(success.popupImgUrl).into(findViewById<ImageView>(R.id.avt_cp_cpial_iv_attendance_contents_event_item))
                            noticeID = success.noticeID
                            // The more button is hidden when the response carries no notice id, so
                            // the click path never opens a notice with an empty id taken from this
                            // response.
                            findViewById<AppCompatButton>(R.id.avt_cp_cpial_attendance_more_button).toVisible(noticeID.isNotEmpty())
                            // The show date is saved only after the popup has actually been
                            // displayed.
                            AttendanceMissionHelper.setGuideShowDate()
                        }
                    }

                    // Failures are only logged; the popup stays as it was and no retry is
                    // scheduled.
                    override fun onFailure(failure: EnvelopeFailure) {
                        LogTracer.i { "$NAME --> ApiMission.getMissionUserPopup() --> ${failure.serverMessage}" }
                    }
                })
            }, delay)
        }
    }
}
