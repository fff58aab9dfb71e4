/*
 * Lets the user pick a gender for their account and saves it to the server. onCreate seeds the
 * choice from the locally stored account gender, and each tap on the male or female tile goes
 * through setUserGenderType, which stores the choice and toggles the confirm button, followed by
 * bindProfileGender, which redraws both tiles. Confirm sends a user update carrying only the
 * gender. On success the stored gender is overwritten and the screen closes; on failure an error
 * dialog is shown, and its callback finishes the screen.
 */
package com.zenrovel.sdk.cashbutton.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUser
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

class ProfileGenderActivity : AppBaseActivity(), View.OnClickListener {

    companion object {
        const val NAME = "ProfileGenderActivity"
        const val CODE = "00100"

        /**
         * Opens this screen from another activity. FLAG_ACTIVITY_CLEAR_TOP makes Android close any
         * activities stacked above an existing instance of this screen in the task, rather than
         * pushing a second copy.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, ProfileGenderActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.start(intent, ActivityTransitionType.NONE.value, false)
        }
    }

    /**
     * The current, not yet saved selection. NONE means nothing is chosen, and setUserGenderType
     * keeps the confirm button disabled while it holds that value.
     */
    private var userGenderType: UserGenderType = UserGenderType.NONE
    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_gender_activity)

        findViewById<HeaderSmallView>(R.id.avt_cp_pga_header).apply {
            actionBack { finish() }
        }

        // This must run after setContentView, because setUserGenderType looks up the confirm
        // button. It must also run before bindProfileGender, so the tiles first show the stored
        // gender rather than the NONE default.
        setUserGenderType(PrefRepository.Account.gender)
        this.bindProfileGender()

        findViewById<FrameLayout>(R.id.avt_cp_pga_ly_gender_male).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.avt_cp_pga_ly_gender_female).setOnClickListener(this)
        findViewById<Button>(R.id.avt_cp_pga_button_confirm).setOnClickListener(this)
    }

    /**
     * Restyles both tiles on every call, so the tile selected before is always reset. The chosen
     * tile gets the 0091ea circle, the "on" icon and white text, while the other tile gets the
     * ced4db circle and grey text. For example, after a tap on female, the male tile goes grey and
     * the female tile turns highlighted.
     */
    private fun bindProfileGender() {
        when (this.userGenderType) {
            UserGenderType.NONE -> {
                findViewById<FrameLayout>(R.id.avt_cp_pga_ly_gender_male).setBackgroundResource(R.drawable.avtcb_shp_circle_ced4db)
                findViewById<ImageView>(R.id.avt_cp_pga_iv_gender_male).setImageResource(R.drawable.avtcb_vd_male_off)
                findViewById<TextView>(R.id.avt_cp_pga_tv_gender_male).setTextColor(android.graphics.Color.parseColor("#99A6B6"))

                findViewById<FrameLayout>(R.id.avt_cp_pga_ly_gender_female).setBackgroundResource(R.drawable.avtcb_shp_circle_ced4db)
                findViewById<ImageView>(R.id.avt_cp_pga_iv_gender_female).setImageResource(R.drawable.avtcb_vd_male_off)
                findViewById<TextView>(R.id.avt_cp_pga_tv_gender_female).setTextColor(android.graphics.Color.parseColor("#99A6B6"))
            }

            UserGenderType.MALE -> {
                findViewById<FrameLayout>(R.id.avt_cp_pga_ly_gender_male).setBackgroundResource(R.drawable.avtcb_shp_circle_0091ea)
                findViewById<ImageView>(R.id.avt_cp_pga_iv_gender_male).setImageResource(R.drawable.avtcb_vd_male_on)
                findViewById<TextView>(R.id.avt_cp_pga_tv_gender_male).setTextColor(android.graphics.Color.parseColor("#FFFFFF"))

                findViewById<FrameLayout>(R.id.avt_cp_pga_ly_gender_female).setBackgroundResource(R.drawable.avtcb_shp_circle_ced4db)
                findViewById<ImageView>(R.id.avt_cp_pga_iv_gender_female).setImageResource(R.drawable.avtcb_vd_male_off)
                findViewById<TextView>(R.id.avt_cp_pga_tv_gender_female).setTextColor(android.graphics.Color.parseColor("#99A6B6"))
            }

            UserGenderType.FEMALE -> {
                findViewById<FrameLayout>(R.id.avt_cp_pga_ly_gender_male).setBackgroundResource(R.drawable.avtcb_shp_circle_ced4db)
                findViewById<ImageView>(R.id.avt_cp_pga_iv_gender_male).setImageResource(R.drawable.avtcb_vd_male_off)
                findViewById<TextView>(R.id.avt_cp_pga_tv_gender_male).setTextColor(android.graphics.Color.parseColor("#99A6B6"))

                findViewById<FrameLayout>(R.id.avt_cp_pga_ly_gender_female).setBackgroundResource(R.drawable.avtcb_shp_circle_0091ea)
                findViewById<ImageView>(R.id.avt_cp_pga_iv_gender_female).setImageResource(R.drawable.avtcb_vd_male_on)
                findViewById<TextView>(R.id.avt_cp_pga_tv_gender_female).setTextColor(android.graphics.Color.parseColor("#FFFFFF"))
            }
        }
    }

    /**
     * Shows the loading dialog before the call, and both callbacks dismiss it, so it does not stay
     * on screen after a reply. Every ReqUser field except the gender slot is passed as null.
     */
    private fun requestAccountUpdate() {
        this.loadingDialog.show()
        ApiAccount.INSTANCE.putMe(
            ReqUser(
                null, null, null, null, null, null, null, this.userGenderType, null
            ),
            object : IEnvelopeCallback<ResVoid> {
                override fun onFailure(failure: EnvelopeFailure) {
                    loadingDialog.dismiss()
                    failure.showDialog(this@ProfileGenderActivity) {
                        finish()
                    }
                }

                override fun onSuccess(success: ResVoid) {
                    loadingDialog.dismiss()
                    // The local preference is written only after the server accepts the change, so
                    // a failed request leaves the stored gender unchanged.
                    PrefRepository.Account.gender = userGenderType
                    this@ProfileGenderActivity.showToast("성별이 변경되었습니다.")
                    finish()
                }
            }
        )
    }

    /**
     * Keeps the field and the confirm button in step. A value of NONE disables confirming, and
     * MALE or FEMALE enables it, so requestAccountUpdate is reachable only with a real choice.
     */
    private fun setUserGenderType(userGenderType: UserGenderType) {
        this.userGenderType = userGenderType
        findViewById<Button>(R.id.avt_cp_pga_button_confirm).isEnabled = (this.userGenderType != UserGenderType.NONE)
    }

    /**
     * A null view or an unlisted id matches no branch and does nothing. A gender tap updates the
     * state before redrawing, so bindProfileGender reads the new value.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.avt_cp_pga_ly_gender_male -> {
                setUserGenderType(UserGenderType.MALE)
                this.bindProfileGender()
            }

            R.id.avt_cp_pga_ly_gender_female -> {
                setUserGenderType(UserGenderType.FEMALE)
                this.bindProfileGender()
            }

            R.id.avt_cp_pga_button_confirm -> {
                requestAccountUpdate()
            }
        }
    }
}
