/*
 * Supplies the device's Android ID and network type, and runs the advertising-ID consent flow.
 * requestDeviceADID fetches advertising info on AsyncTask's thread pool. Back on the main thread
 * it either asks the user to turn off ad-tracking limits, reuses an ADID already consented to, or
 * shows a consent dialog. That dialog's positive button stores the ID in
 * PrefRepository.Account.adid and invokes the callback. The callback is not invoked when tracking
 * is limited or when consent is declined.
 */
package com.zenrovel.sdk.cashbutton.core.platform

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import android.os.Build
import android.provider.Settings
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.dialog.MessageDialog

internal object PlatformDeviceManager {

    fun getDeviceAndroidID(): String {
        return Settings.Secure.getString(CashButtonConfig.appContext.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getDeviceConnectivityTypeName(): String {
        // On API 23 and above, Wi-Fi wins when a network has both transports; no active network,
        // or another transport such as ethernet, yields an empty string.
        return (CashButtonConfig.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getNetworkCapabilities(activeNetwork)?.run {
                    when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return@run "wifi"
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return@run "mobile"
                        else -> return@run ""
                    }
                } ?: ""
            } else {
                // Older APIs only check whether Wi-Fi is connected, so anything else, including no
                // connection at all or missing Wi-Fi info, is reported as "mobile".
                getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.run {
                    when {
                        isConnected -> return@run "wifi"
                        else -> return@run "mobile"
                    }
                } ?: "mobile"
            }
        }
    }

    fun requestDeviceADID(activity: Activity, callback: (String) -> Unit) {
        // The thread-pool executor lets this lookup run alongside other AsyncTasks; the result is
        // delivered on the main thread, where the dialogs are shown on the given Activity.
        ADIDTask(activity, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private class ADIDTask(private val context: Activity, private val callback: (String) -> Unit) : AsyncTask<Void, Void, AdvertisingInfoManager.AdInfo>() {

        /**
         * The dialog is non-cancelable; only the consent button saves the ID and calls back, while
         * cancel just dismisses and the caller gets no result.
         */
        private fun showConsentForUseDialog(id: String) {
            MessageDialog.create(context).apply {
                cancelable(false)
                message(R.string.zenrovel_string_google_adid_agree_message)
                positive(resId = R.string.zenrovel_string_button_consent, event = object : MessageDialog.IDialogEvent {
                    override fun onCallback(dialog: DialogInterface) {
                        dialog.dismiss()
                        // Saving before the callback lets the next request match this ID in
                        // onPostExecute and skip the dialog.
                        PrefRepository.Account.adid = id
                        this@ADIDTask.callback.invoke(id)
                    }
                })
                negative(resId = R.string.zenrovel_string_button_cancel, event = object : MessageDialog.IDialogEvent {
                    override fun onCallback(dialog: DialogInterface) {
                        dialog.dismiss()
                    }
                })
                show()
            }
        }

        /**
         * Shown instead of the consent dialog; neither of its buttons invokes the callback.
         */
        private fun showLimitAdTrackingDialog() {
            MessageDialog.create(context).apply {
                cancelable(false)
                message(R.string.zenrovel_string_turn_off_personal_optimization_selection_for_ads)
                positive(resId = R.string.zenrovel_string_button_setting_turn_off, event = object : MessageDialog.IDialogEvent {
                    override fun onCallback(dialog: DialogInterface) {
                        dialog.dismiss()
                        // opens the Google ads privacy settings
                        val intent = Intent("com.google.android.gms.settings.ADS_PRIVACY")
                        this@apply.context.startActivity(intent)
                    }
                })
                negative(resId = R.string.zenrovel_string_button_cancel, event = object : MessageDialog.IDialogEvent {
                    override fun onCallback(dialog: DialogInterface) {
                        dialog.dismiss()
                    }
                })
                show()
            }
        }

        override fun doInBackground(vararg params: Void?): AdvertisingInfoManager.AdInfo {
            // Runs on a pool thread, and the returned AdInfo is handed to onPostExecute.
            return AdvertisingInfoManager.INSTANCE.requestAdvertisingInfo(context)
        }

        override fun onPostExecute(info: AdvertisingInfoManager.AdInfo) {
            // Limited tracking is checked first, so even a previously consented ID is not returned
            // while the limit is on.
            when {
                info.isLimitAdTrackingEnabled -> {
                    showLimitAdTrackingDialog()
                }

                // consent was already given for this ADID
                PrefRepository.Account.adid.isNotEmpty() && (PrefRepository.Account.adid == info.id) -> {
                    callback.invoke(info.id)
                }

                else -> {
                    showConsentForUseDialog(info.id)
                }
            }

        }
    }
}
