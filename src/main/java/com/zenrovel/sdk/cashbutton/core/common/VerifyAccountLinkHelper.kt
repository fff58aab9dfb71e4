/*
 * Gates account-sensitive actions for guest users. verifyAccount reads the provider type from
 * PrefRepository: non-guests run the callback at once, while guests get a dialog explaining the
 * action and offering to create an account through AccountRegisterActivity. The dialog text is
 * picked per VerifyAccountActionType. ACQUIRE_CASH is the one action where a guest is stopped only
 * sometimes, when the cash balance is an exact multiple of 1000.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType
import com.zenrovel.sdk.cashbutton.core.entity.base.VerifyAccountActionType
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity

internal object VerifyAccountLinkHelper {

    //region /** make dialog message */
    private fun makeDialogMessage(activity: Activity, type: VerifyAccountActionType): String {
        // This when is used as a value over an enum, so it must cover every
        // VerifyAccountActionType; adding a constant will not compile until a message is added
        // here.
        return when (type) {
            VerifyAccountActionType.PICK -> activity.getString(R.string.zenrovel_string_verify_account_action_pick)
            VerifyAccountActionType.PURCHASE -> activity.getString(R.string.zenrovel_string_verify_account_action_purchase)
            VerifyAccountActionType.BARCODE -> activity.getString(R.string.zenrovel_string_verify_account_action_barcode)
            VerifyAccountActionType.BANKING -> activity.getString(R.string.zenrovel_string_verify_account_action_banking)
            VerifyAccountActionType.CONTACT_REWARD -> activity.getString(R.string.zenrovel_string_verify_account_action_contact_reward)
            VerifyAccountActionType.INVITE_FRIEND -> activity.getString(R.string.zenrovel_string_verify_account_action_invite_friend)
            VerifyAccountActionType.INPUT_INVITE_CODE -> activity.getString(R.string.zenrovel_string_verify_account_action_invite_input_code)
            VerifyAccountActionType.COPY_INVITE_CODE -> activity.getString(R.string.zenrovel_string_verify_account_action_copy_invite_code)
            VerifyAccountActionType.ACQUIRE_CASH -> {
                // Integer division drops the remainder, rounding the balance down to a multiple of
                // 1000, for example 2500 / 1000 = 2, then 2 * 1000 = 2000.
                val cash = AppDataStore.Cash.balance.let { it / 1000 * 1000 }
                // The resource string must hold a format placeholder that receives the rounded
                // cash value.
                activity.getString(R.string.zenrovel_string_verify_account_action_acquire_1000_cash).format(cash)
            }
        }
    }

    /**
     * Confirming opens account registration with false, while cancelling just closes the dialog;
     * neither button runs the action's callback.
     */
    private fun showLinkDialog(activity: Activity, type: VerifyAccountActionType) = MessageDialogHelper.determine(
        activity = activity,
        message = makeDialogMessage(activity, type),
        positiveMessage = R.string.zenrovel_string_button_create,
        negativeMessage = R.string.zenrovel_string_button_cancel,
        positive = {
            AccountRegisterActivity.start(activity, false)
        },
        negative = { }
    ).show()

    //endregion
    /**
     * Guest accounts are asked to link an account before the action; other accounts run the callback.
     * */
    fun verifyAccount(activity: Activity, actionType: VerifyAccountActionType, callback: () -> Unit = {}) {
        when (PrefRepository.Account.providerType) {
            UserProviderType.GUEST -> {
                when (actionType) {
                    VerifyAccountActionType.ACQUIRE_CASH -> {
                        // A balance of 3000 or 0 shows the dialog, while 3500 leaves a remainder
                        // of 500 and runs the callback.
                        if (AppDataStore.Cash.balance % 1000 == 0)
                            showLinkDialog(activity, actionType)
                        else
                            callback()
                    }

                    else -> showLinkDialog(activity, actionType)
                }
            }

            else -> {
                // Every non-guest provider type skips the dialog entirely.
                callback()
            }
        }
    }
}
