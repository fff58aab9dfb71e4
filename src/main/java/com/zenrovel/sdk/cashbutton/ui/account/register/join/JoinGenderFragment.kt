/*
 * Runs the gender step of account registration inside AccountRegisterActivity. Tapping the male or
 * female tile restyles both tiles so only the tapped one looks selected, stores the choice in
 * gender, and enables the next button. Next passes the choice to the host with updateGender and
 * then calls moveJoinAge(true). The back icon calls moveJoinNickname(false). onCreate sets the
 * host and dialog fields before onViewCreated attaches the listeners that use them.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register.join

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

internal class JoinGenderFragment : AppBaseFragment(), View.OnClickListener {

    companion object {
        const val CODE = "00000"
        const val NAME = "JoinGenderFragment"

        fun createInstance(): JoinGenderFragment {
            return JoinGenderFragment()
        }
    }

    /**
     * Set in onCreate with an as cast, which throws if the host is any other activity class; every
     * click handler relies on it.
     */
    private lateinit var parentActivity: AccountRegisterActivity
    private lateinit var loadingDialog: LoadingDialog

    /**
     * NONE until a tile is tapped. The tile branches only ever set MALE or FEMALE, so once a
     * choice is made this fragment never returns the value to NONE.
     */
    private var gender: UserGenderType = UserGenderType.NONE

    /**
     * One listener serves both tiles and the next button, told apart by view id; clicks from any
     * other id fall through to the empty else.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avt_cp_ajgf_ly_gender_male -> {
                // Each tile branch sets all six views on both tiles, not only the tapped one, so
                // switching from female to male also clears the female styling.
                requireView().findViewById<FrameLayout>(R.id.avt_cp_ajgf_ly_gender_male)
                    .setBackgroundResource(R.drawable.avtcb_shp_circle_0091ea)
                requireView().findViewById<ImageView>(R.id.avt_cp_ajgf_iv_gender_male)
                    .setImageResource(R.drawable.avtcb_vd_male_on)
                requireView().findViewById<TextView>(R.id.avt_cp_ajgf_tv_gender_male)
                    .setTextColor(Color.parseColor("#FFFFFF"))

                requireView().findViewById<FrameLayout>(R.id.avt_cp_ajgf_ly_gender_female)
                    .setBackgroundResource(R.drawable.avtcb_shp_circle_ced4db)
                requireView().findViewById<ImageView>(R.id.avt_cp_ajgf_iv_gender_female)
                    .setImageResource(R.drawable.avtcb_vd_male_off)
                requireView().findViewById<TextView>(R.id.avt_cp_ajgf_tv_gender_female)
                    .setTextColor(Color.parseColor("#99A6B6"))
                // gender is stored before next is enabled, so a press on an enabled next always
                // finds a chosen value.
                gender = UserGenderType.MALE
                requireView().findViewById<Button>(R.id.avt_cp_ajgf_button_next).isEnabled = true
            }
            R.id.avt_cp_ajgf_ly_gender_female -> {
                requireView().findViewById<FrameLayout>(R.id.avt_cp_ajgf_ly_gender_male)
                    .setBackgroundResource(R.drawable.avtcb_shp_circle_ced4db)
                requireView().findViewById<ImageView>(R.id.avt_cp_ajgf_iv_gender_male)
                    .setImageResource(R.drawable.avtcb_vd_male_off)
                requireView().findViewById<TextView>(R.id.avt_cp_ajgf_tv_gender_male)
                    .setTextColor(Color.parseColor("#99A6B6"))

                requireView().findViewById<FrameLayout>(R.id.avt_cp_ajgf_ly_gender_female)
                    .setBackgroundResource(R.drawable.avtcb_shp_circle_0091ea)
                requireView().findViewById<ImageView>(R.id.avt_cp_ajgf_iv_gender_female)
                    .setImageResource(R.drawable.avtcb_vd_male_on)
                requireView().findViewById<TextView>(R.id.avt_cp_ajgf_tv_gender_female)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                gender = UserGenderType.FEMALE
                requireView().findViewById<Button>(R.id.avt_cp_ajgf_button_next).isEnabled = true
            }

            R.id.avt_cp_ajgf_button_next -> {
                // Nothing in this class disables next before a tile is chosen. This guard handles
                // a press while gender is still NONE by showing a confirm dialog instead of moving
                // on.
                if (gender != UserGenderType.NONE) {
                    parentActivity.updateGender(gender)
                    // Passes true here, while the back icons in this package pass false to their
                    // move calls.
                    parentActivity.moveJoinAge(true)
                } else {
                    MessageDialogHelper.confirm(parentActivity, R.string.zenrovel_string_please_select_a_gender).show()
                }
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = activity as AccountRegisterActivity
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // dismiss is called on both stop and destroy; any exception it throws is logged instead of
        // propagating.
        try {
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_join_gender_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached here because requireView returns the view only after onCreateView
        // has produced it.
        requireView().findViewById<FrameLayout>(R.id.avt_cp_ajgf_ly_gender_male)
            .setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.avt_cp_ajgf_ly_gender_female)
            .setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_ajgf_button_next)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.avt_cp_ajgf_iv_action_back).setOnClickListener {
            parentActivity.moveJoinNickname(false)
        }
    }
}
