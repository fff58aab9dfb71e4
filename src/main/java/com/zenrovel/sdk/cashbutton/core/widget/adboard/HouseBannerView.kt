/*
 * Shows one clickable in-house promo image and, on tap, routes to the screen that image
 * advertises. `load` chooses an index into the back-fill image array from the requested type. It
 * then sets that image and installs a click handler that branches on the same index. So the
 * picture and its tap target always agree. `show` and `dismiss` only toggle visibility and leave
 * the chosen image as is.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.ui.banking.BankingMainActivity
import com.zenrovel.sdk.cashbutton.ui.invite.InviteFriendMainActivity

internal class HouseBannerView constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Indexed directly by the chosen position, so the order here must match the enum values: 0
     * banking, 1 invite, 2 haru.
     */
    private val backFillImageResIds = intArrayOf(
        R.drawable.avtcb_ir_banner_linear_back_fill_banking,
        R.drawable.avtcb_ir_banner_linear_back_fill_invite,
        R.drawable.avtcb_ir_banner_linear_back_fill_haru
    )
    internal enum class HouseBannerType(val value: Int) {
        BANKING(0), INVITE(1), HARU(2)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.component_banner_house_layout, this)
    }

    /**
     * For HARU the index is random: 100 * Math.random() truncated, then rem 3. A draw of 0.57
     * gives 57 rem 3 = 0, which shows the banking image. Other types use their own value, so
     * INVITE always gives 1.
     */
    fun load(type: HouseBannerType = HouseBannerType.BANKING) {
        // HARU picks a random back-fill position among all types up to its own value
        val randomBackFillPos: Int = if (type == HouseBannerType.HARU) (100 * Math.random()).toInt().rem(type.value + 1)
        else type.value
        LogTracer.i { "HouseBannerView-> load : $type -> $randomBackFillPos" }
        // Each call replaces both the image and the listener, so a later `load` switches the tap
        // destination along with the picture.
        findViewById<ImageView>(R.id.avt_cp_cbhl_house_banner).let {
            it.setImageResource(backFillImageResIds[randomBackFillPos])
            it.setOnClickListener {
                when (randomBackFillPos) {
                    HouseBannerType.BANKING.value -> {
                        // With a non-Activity context the tap is ignored for the banking and
                        // invite targets.
                        if (context is Activity) BankingMainActivity.start(context as Activity)
                    }
                    HouseBannerType.INVITE.value -> {
                        if (context is Activity) InviteFriendMainActivity.start(context as Activity)
                    }
                    HouseBannerType.HARU.value -> {
                        // Builds a VIEW intent by formatting the package id into the store link
                        // string resource.
                        val intent = Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                String.format(
                                    context.getString(R.string.zenrovel_link_detail_playstore_inapp),
                                    "com.zenrovel.aos.haru.studio.fourseason"
                                )
                            )
                        )
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Visibility only; call `load` first or the layout's default image stays.
     */
    fun show() {
        this.toVisible(true)
    }

    fun dismiss() {
        this.toVisible(false)
    }

    companion object {
        internal const val NAME = "HouseBannerView"
    }
}
