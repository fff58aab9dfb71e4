/*
 * Shows one stored inventory voucher, looked up by the store ID carried in the launch parcel, and
 * lets the user reveal its barcode and then mark it as used. onCreate reads the parcel and calls
 * requestInventoryItem, and bindView fills the screen from the fetched item. Tapping the cover
 * calls requestInventoryUseItem, which checks the account, reports use and fetches the item again,
 * so bindView runs a second time in the revealed state. The confirm button calls
 * requestInventoryUseCompleted. Both server actions set RESULT_OK for the launching screen, and
 * every network failure ends the activity once its error dialog is closed.
 */
package com.zenrovel.sdk.cashbutton.ui.inventory

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.common.VerifyAccountLinkHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.VerifyAccountActionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResInventoryItem
import com.zenrovel.sdk.cashbutton.core.entity.parcel.InventoryDetailParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.startResult
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInventory
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.core.widget.dialog.MessageDialog
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

internal class InventoryViewActivity : AppBaseActivity() {

    /**
     * Matches the transition value that start passes to startResult.
     */
    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    /**
     * Empty until onCreate copies it from the parcel; every ApiInventory call sends it, and
     * onCreate stops before any request if it is still empty.
     */
    var storeID: String = ""

    /**
     * Can run more than once, after the first load and again after putItemUse succeeds, so each
     * branch resets the views and listeners it touches instead of relying on earlier state.
     */
    private fun bindView(item: ResInventoryItem) {
        glider.load(item.imageUrl).into(findViewById<ImageView>(R.id.avt_cp_iva_iv_image))
        val tvTitle = findViewById<TextView>(R.id.avt_cp_iva_tv_title)
        tvTitle.text = item.name

        // voucherUsed only dims and grays the screen, while item.isUsed further down decides
        // whether the barcode is revealed; the two flags are handled separately.
        item.voucherEntity?.let { voucher ->
            findViewById<TextView>(R.id.avt_cp_iva_tv_item_shop).apply {
                text = voucher.usage
            }
            findViewById<TextView>(R.id.avt_cp_iva_tv_detail_description).apply {
                text = voucher.description
            }
            findViewById<Button>(R.id.avt_cp_iva_button_confirm).apply {
                // A later branch can still disable this button when item.isUsed is false, so it is
                // enabled only when the voucher is unused and the item is already revealed.
                isEnabled = !voucher.voucherUsed
            }

            val alpha: Float
            if (voucher.voucherUsed) {
                alpha = 0.2f

                findViewById<ImageView>(R.id.avt_cp_iva_iv_image).apply {
                    // Saturation 0 turns the image into grayscale; the unused branch clears the
                    // filter again because this view may keep it from an earlier bind.
                    val color = ColorMatrix().apply {
                        setSaturation(0f)
                    }
                    val filter = ColorMatrixColorFilter(color)
                    colorFilter = filter

                    //1 gray설정, bg gray설정
                    setBackgroundResource(R.drawable.avtcb_shp_rt_pick_item_gray)
                }
            } else {
                alpha = 1f

                findViewById<ImageView>(R.id.avt_cp_iva_iv_image).apply {
                    colorFilter = null

                    // Alternates the image background by list position: position 3 is odd and gets
                    // t02, and a missing parcel falls back to 0, which gets t01.
                    val adapterPosition = extraParcel<InventoryDetailParcel>("parcel:inventory-view")?.adapterPosition ?: 0
                    if (adapterPosition % 2 == 0) {
                        setBackgroundResource(R.drawable.avtcb_shp_rt_pick_item_t01)
                    } else {
                        setBackgroundResource(R.drawable.avtcb_shp_rt_pick_item_t02)
                    }
                }
            }

            // The 0.2 or 1 alpha chosen above is applied to the image, the barcode views, the
            // title, the expiry text and the shop text together.
            findViewById<ImageView>(R.id.avt_cp_iva_iv_image).apply { this.alpha = alpha }
            findViewById<ImageView>(R.id.avt_cp_iva_iv_barcode_big_open).apply { this.alpha = alpha }
            findViewById<TextView>(R.id.avt_cp_iva_tv_barcode_pin_big_number).apply { this.alpha = alpha }
            findViewById<RelativeLayout>(R.id.avt_cp_iva_ly_barcode).apply { this.alpha = alpha }
            findViewById<TextView>(R.id.avt_cp_iva_tv_title).apply { this.alpha = alpha }
            findViewById<TextView>(R.id.avt_cp_iva_tv_expire_datetime).apply { this.alpha = alpha }
            findViewById<TextView>(R.id.avt_cp_iva_tv_item_shop).apply { this.alpha = alpha }
        }
        // Formatted with the pattern from a string resource; when there is no expiry date the view
        // keeps its layout text.
        item.expireDateTime?.let { date ->
            findViewById<TextView>(R.id.avt_cp_iva_tv_expire_datetime).text = date.toString(this@InventoryViewActivity.getString(R.string.zenrovel_string_inventory_expire_datetime_pattern))
        }
        if (item.isUsed) {
            // Kept outside the voucher block so the click listener below captures them; without a
            // voucher both stay empty.
            var barcodeNumber = ""
            var pinNumberSubString = ""
            //1. 이미지 안 보이게
            visibleAnim(findViewById(R.id.avt_cp_iva_tv_barcode_cover), false)

            //2. 바코드, 핀넘버 보이게
            visibleAnim(findViewById(R.id.avt_cp_iva_iv_barcode_open), true)
            item.voucherEntity?.let { voucher ->
                barcodeNumber = voucher.pinNumber
                // Groups the pin with three spaces after characters 3, 6 and 9, so "1234567890123"
                // becomes "123   456   789   0123"; these substring calls need a pin of at least
                // nine characters.
                pinNumberSubString = voucher.pinNumber.substring(0, 3) + "   " + voucher.pinNumber.substring(3, 6) + "   " + voucher.pinNumber.substring(6, 9) + "   " + voucher.pinNumber.substring(9, voucher.pinNumber.length)
                createBarCode(barcodeNumber, findViewById(R.id.avt_cp_iva_iv_barcode_open))
                findViewById<TextView>(R.id.avt_cp_iva_tv_barcode_pin_number).text = pinNumberSubString
            }

            // Tapping the small barcode opens the large overlay and shows the same grouped pin
            // there.
            findViewById<ImageView>(R.id.avt_cp_iva_iv_barcode_open).setOnClickListener {
                findViewById<TextView>(R.id.avt_cp_iva_tv_barcode_pin_big_number).text = pinNumberSubString

                visibleAnim(findViewById(R.id.avt_cp_iva_ly_big_barcode), true, object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        // The large barcode is drawn only after the fade-in ends, and it is posted
                        // to the overlay so the render runs on a later UI pass, after the overlay
                        // has been made visible.
                        findViewById<RelativeLayout>(R.id.avt_cp_iva_ly_big_barcode).post {
                            val bigBarcodeIV = findViewById<ImageView>(R.id.avt_cp_iva_iv_barcode_big_open)
                            createBarCode(barcodeNumber, bigBarcodeIV)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
            }
        } else {
            // The confirm step stays disabled until the barcode has been revealed.
            findViewById<Button>(R.id.avt_cp_iva_button_confirm).apply {
                isEnabled = false
            }
            //1. 이미지 보이게
            visibleAnim(findViewById(R.id.avt_cp_iva_tv_barcode_cover), true)

            //2. 바코드, 핀넘버 안 보이게
            visibleAnim(findViewById(R.id.avt_cp_iva_iv_barcode_open), false)

            findViewById<TextView>(R.id.avt_cp_iva_tv_barcode_cover).apply {
                text = getString(R.string.zenrovel_string_inventory_barcode_cover)
                setOnClickListener {
                    // The cover text changes as soon as it is tapped, before the verification and
                    // request begin.
                    findViewById<TextView>(R.id.avt_cp_iva_tv_barcode_cover).apply { text = this@InventoryViewActivity.getString(R.string.zenrovel_string_inventory_barcode_check) }

                    //2. 사용 api 요청, done 되면 응답받고 image 안보이게
                    requestInventoryUseItem()
                }
            }
        }

        // Tapping anywhere on the large overlay fades it out, and visibleAnim sets it to GONE when
        // the fade ends.
        findViewById<RelativeLayout>(R.id.avt_cp_iva_ly_big_barcode).apply {
            setOnClickListener {
                visibleAnim(findViewById<RelativeLayout>(R.id.avt_cp_iva_ly_big_barcode), false)
            }
        }

        findViewById<Button>(R.id.avt_cp_iva_button_confirm).setOnClickListener {
            // item is the one captured in this bind, so after a re-bind the new listener reads the
            // refreshed isUsed value.
            if (item.isUsed) {
                MessageDialog.create(this@InventoryViewActivity).apply {
                    // Not cancelable, so the dialog closes only through its two buttons; confirm
                    // closes it before the completion request starts.
                    cancelable(false)
                    message(this@InventoryViewActivity.getString(R.string.zenrovel_string_inventory_voucher_use_complete_info))
                    positive(true, R.string.zenrovel_string_button_confirm, object : MessageDialog.IDialogEvent {
                        override fun onCallback(di: DialogInterface) {
                            di.dismiss()
                            requestInventoryUseCompleted()
                        }
                    })
                    negative(true, R.string.zenrovel_string_button_cancel, object : MessageDialog.IDialogEvent {
                        override fun onCallback(di: DialogInterface) {
                            di.dismiss()
                        }
                    })
                }.show()
            } else {
                this.showToast(getString(R.string.zenrovel_string_inventory_use_confirm_info))
            }
        }
    }

    /**
     * startWork runs before the call, and nextWork runs first on both success and failure, so a
     * loading dialog opened in startWork is always closed before binding or the error dialog.
     */
    private fun requestInventoryItem(startWork: () -> Unit = {}, nextWork: () -> Unit = {}) {
        startWork.invoke()
        ApiInventory.getItem(this@InventoryViewActivity.storeID, object : IEnvelopeCallback<ResInventoryItem> {
            override fun onFailure(failure: EnvelopeFailure) {
                nextWork.invoke()
                // The block passed here finishes the activity, so a failed load leaves the screen
                // instead of showing empty views.
                failure.showDialog(this@InventoryViewActivity) {
                    this@InventoryViewActivity.finish()
                }
            }

            override fun onSuccess(item: ResInventoryItem) {
                nextWork.invoke()
                bindView(item = item)
            }
        })
    }

    /**
     * Opens the loading dialog itself. On success it returns RESULT_OK and closes the screen
     * without fetching the item again.
     */
    private fun requestInventoryUseCompleted() {
        this@InventoryViewActivity.loadingDialog.show()
        ApiInventory.putItemUseComplete(this@InventoryViewActivity.storeID, object : IEnvelopeCallback<ResVoid> {
            override fun onFailure(failure: EnvelopeFailure) {
                this@InventoryViewActivity.loadingDialog.dismiss()
                failure.showDialog(this@InventoryViewActivity) {
                    this@InventoryViewActivity.finish()
                }
            }

            override fun onSuccess(rv: ResVoid) {
                this@InventoryViewActivity.loadingDialog.dismiss()
                setResult(Activity.RESULT_OK)
                this@InventoryViewActivity.finish()
            }
        })
    }

    private fun requestInventoryUseItem() {
        // The request runs only inside the block passed to verifyAccount with the BARCODE action
        // type.
        VerifyAccountLinkHelper.verifyAccount(this, VerifyAccountActionType.BARCODE) {
            this@InventoryViewActivity.loadingDialog.show()
            ApiInventory.putItemUse(this@InventoryViewActivity.storeID, object : IEnvelopeCallback<ResVoid> {
                override fun onFailure(failure: EnvelopeFailure) {
                    this@InventoryViewActivity.loadingDialog.dismiss()
                    failure.showDialog(this@InventoryViewActivity) {
                        this@InventoryViewActivity.finish()
                    }
                }

                override fun onSuccess(rv: ResVoid) {
                    // RESULT_OK is set before the re-fetch, so the launching screen still gets it
                    // if the re-fetch fails and the activity finishes.
                    this@InventoryViewActivity.setResult(Activity.RESULT_OK)
                    // No startWork is passed because the loading dialog opened above is still
                    // showing; nextWork closes it once the refreshed item arrives or the fetch
                    // fails.
                    this@InventoryViewActivity.requestInventoryItem(
                        nextWork = {
                            this@InventoryViewActivity.loadingDialog.dismiss()
                        }
                    )
                }
            })
        }
    }

    /**
     * Fades the view over 100 ms, from 0 to 1 when showing it or from 1 to 0 when hiding it, and
     * passes each animation callback on to the optional listener.
     */
    fun visibleAnim(v: View, isVisible: Boolean, listener: Animation.AnimationListener? = null) {
        val from = if (isVisible) 0f else 1f
        val to = if (isVisible) 1f else 0f
        val animation: Animation = AlphaAnimation(from, to)
        animation.duration = 100.toLong()

        // The AlphaAnimation only changes how the view is drawn, so the view's own alpha is set to
        // 1 up front; VISIBLE is forced first so a fade-out can be seen, and GONE is applied only when
        // it ends.
        v.alpha = 1f
        v.visibility = View.VISIBLE
        v.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // The final visibility is set before the caller's onAnimationEnd runs, so that
                // callback already sees the view as VISIBLE or GONE.
                v.visibility = if (isVisible) View.VISIBLE else View.GONE
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {
                listener?.onAnimationRepeat(animation)
            }

            override fun onAnimationStart(animation: Animation) {
                listener?.onAnimationStart(animation)
            }
        })
    }

    /**
     * Only queues a BarCodeRunnable on the image view's message queue, so the barcode is built
     * later on the UI thread, not during this call.
     */
    fun createBarCode(barcodeStr: String, imageView: ImageView) {
        imageView.post(BarCodeRunnable(imageView = imageView, barcodeStr = barcodeStr))
    }

    override fun onBackPressed() {
        // The header back action calls this too, so both ways out finish through
        // supportFinishAfterTransition.
        supportFinishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.inventory_view_activity)

        // Falls back to the default detail title string when the parcel or its title is missing.
        val title = extraParcel<InventoryDetailParcel>("parcel:inventory-view")?.title ?: this@InventoryViewActivity.getString(R.string.zenrovel_string_inventory_detail_title)
        this.storeID = extraParcel<InventoryDetailParcel>("parcel:inventory-view")?.storeID ?: ""

        findViewById<HeaderSmallView>(R.id.avt_cp_iva_header).apply {
            updateTitleText(title = title)
            actionBack {
                onBackPressed()
            }
        }

        // A missing store ID shows a confirm dialog that finishes the activity, and the return
        // skips the network load.
        if (storeID.isEmpty()) {
            MessageDialogHelper.confirm(this@InventoryViewActivity, message = getString(R.string.zenrovel_string_inventory_detail_id_is_null)) {
                this.finish()
            }.show()
            return
        }
        requestInventoryItem(
            startWork = {
                this@InventoryViewActivity.loadingDialog.show()
            },
            nextWork = {
                this@InventoryViewActivity.loadingDialog.dismiss()
            }
        )
    }

    companion object {
        const val NAME = "InventoryViewActivity"
        const val CODE = "00000"

        /**
         * Passed to startResult, so the launching activity receives the RESULT_OK set by either
         * use request under this code.
         */
        const val REQUEST_CODE = 20001
        fun start(activity: Activity, parcel: InventoryDetailParcel, bundle: Bundle? = null) {
            val intent = Intent(activity, InventoryViewActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing instance of
            // this screen before the new intent is delivered.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The key must match the one extraParcel reads in onCreate and bindView, or the store
            // ID is empty and the screen closes.
            intent.putExtra("parcel:inventory-view", parcel)
            activity.startResult(intent, REQUEST_CODE, ActivityTransitionType.NONE.value, bundle)
        }
    }
}
