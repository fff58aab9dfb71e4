/*
 * A LinearLayout row that inflates its own layout and shows one dashboard entry: a title taken
 * from the item type, an amount, an icon and a CircleProgressView ring. Callers call initialize,
 * which stores the type, amount, code and image URL, clears the completion flag and binds every
 * child view. For types other than OFFERWALL and DEFAULT_FRIEND_INVITE, updateBalance later drives
 * the ring from AppDataStore.Cash.balance. When the ring calls onCompleted, progressCallback
 * recolors the ring center and the amount text in the branch's accent color. Clicks pass the type
 * and code to callbackItemSelected.
 */
package com.zenrovel.sdk.cashbutton.core.widget.dashboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.base.DashboardItemType
import com.zenrovel.sdk.cashbutton.core.extension.compoundDrawablesWithIntrinsicBounds
import com.zenrovel.sdk.cashbutton.core.extension.getToLocale
import com.zenrovel.sdk.cashbutton.core.widget.circleprogress.CircleProgressView
import com.zenrovel.sdk.cashbutton.core.widget.circleprogress.IProgressCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class DashboardItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), View.OnClickListener {

    companion object {
        const val NAME = "DashboardItemView"
    }

    init {
        // With this as the root, the inflated children are attached directly to this layout, which
        // is why the later findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.component_dashboard_item_layout, this)
    }

    /**
     * Nullable, so a click does nothing until a listener is set.
     */
    var callbackItemSelected: IDashboardItemCallback? = null

    var itemType: DashboardItemType = DashboardItemType.PURCHASE
    private var itemCode: String = ""
    private var itemAmount: Int = 0
    private var itemImageUrl: String = ""
    /**
     * Guards the one-time recolor in progressCallback. initialize resets it, so a rebound view can
     * be highlighted again.
     */
    private var isComplete: Boolean = false

    /**
     * With the default itemAmount of -1, the ring's max falls back to 0f because only positive
     * amounts are used for progress.
     */
    fun initialize(itemType: DashboardItemType, itemAmount: Int = -1, itemCode: String = "", itemImageUrl: String = "") {
        this.itemType = itemType
        this.itemAmount = itemAmount
        this.itemCode = itemCode
        this.itemImageUrl = itemImageUrl
        isComplete = false
        // itemBind reads the fields, so it must run after all four are assigned.
        itemBind()
    }

    private fun itemBind() {
        findViewById<TextView>(R.id.tv_item_title).let {
            it.text = itemType.value
        }
        findViewById<AppCompatTextView>(R.id.tv_item_amount).let {
            it.text = when (itemType) {
                // Only OFFERWALL gets a leading "+". For example, an amount of 500 shows "+"
                // followed by getToLocale's text for 500.
                DashboardItemType.OFFERWALL -> "+" + itemAmount.getToLocale()
                else -> itemAmount.getToLocale()
            }
            // Every item starts grey with a silver coin. progressCallback later swaps these for
            // blue or orange.
            it.setTextColor(Color.parseColor("#B8B8B8"))
            it.compoundDrawablesWithIntrinsicBounds(right = R.drawable.avtcb_vd_coin_stroke_silver_10x10)
        }
        when (itemType) {
            DashboardItemType.DEFAULT_OFFERWALL -> {
                findViewById<ImageView>(R.id.iv_item_image).setImageResource(R.drawable.avtcb_vd_tab_menu_offerwall_on)
            }
            DashboardItemType.DEFAULT_NEWS_PICK -> {
                findViewById<ImageView>(R.id.iv_item_image).setImageResource(R.drawable.avtcb_vd_tab_menu_news_pick_on)
            }
            DashboardItemType.DEFAULT_CASH -> {
                findViewById<ImageView>(R.id.iv_item_image).setImageResource(R.drawable.avtcb_vd_tab_menu_use_on)
            }
            DashboardItemType.DEFAULT_INVENTORY -> {
                findViewById<ImageView>(R.id.iv_item_image).setImageResource(R.drawable.avtcb_vd_tab_menu_inventory_on)
            }
            DashboardItemType.DEFAULT_FRIEND_INVITE -> {
                findViewById<ImageView>(R.id.iv_item_image).setImageResource(R.drawable.avtcb_vd_friends_invite)
            }
            else -> {
                // The Glide load is posted to run after the current UI work. It uses the
                // application context, so the request follows the app's lifecycle rather than this
                // view's Activity. A failed load shows the coin drawable.
                findViewById<ImageView>(R.id.iv_item_image).post {
                    Glide.with(CashButtonConfig.appContext)
                        .load(itemImageUrl)
                        .apply(RequestOptions().transform(RoundedCorners(24)))
                        .error(R.drawable.avtcb_vd_coin_16x16)
                        .into(findViewById<ImageView>(R.id.iv_item_image))
                }
            }
        }
        when (itemType) {
            // These two types animate straight to full, because max and target are both
            // itemAmount. For example, an amount of 300 fills the ring to 300 of 300.
            DashboardItemType.OFFERWALL, DashboardItemType.DEFAULT_FRIEND_INVITE -> {
                findViewById<CircleProgressView>(R.id.cpv_item_progress).let {
                    it.updateProgressColor(Color.parseColor("#0091EA"))
                    it.updateProgressCenterColor(Color.parseColor("#FFFFFF"))
                    it.updateProgressBackgroundColor(Color.parseColor("#F1F4f8"))
                    it.setProgressMin(0f)
                    it.setProgressMax(if (itemAmount > 0) {
                        itemAmount.toFloat()
                    } else {
                        0f
                    })
                    // The same callback instance is shared by both branches. Which color it
                    // applies depends only on itemType at completion time.
                    it.setProgressCallback(progressCallback)
                    it.updateSmoothProgressValue(if (itemAmount > 0) {
                        itemAmount.toFloat()
                    } else {
                        0f
                    })
                }
            }
            else -> {
                findViewById<CircleProgressView>(R.id.cpv_item_progress).let {
                    it.updateProgressColor(Color.parseColor("#FF9100"))
                    it.updateProgressCenterColor(Color.parseColor("#FFFFFF"))
                    it.updateProgressBackgroundColor(Color.parseColor("#F1F4f8"))
                    it.setProgressMin(0f)
                    // Other types only get a max here and stay unfilled until updateBalance runs.
                    // With a max of 1000 and a balance of 250, the ring is a quarter full.
                    it.setProgressMax(if (itemAmount > 0) {
                        itemAmount.toFloat()
                    } else {
                        0f
                    })
                    it.setProgressCallback(progressCallback)
                }
            }
        }
        this.setOnClickListener(this)
    }

    /**
     * This is a no-op for OFFERWALL and DEFAULT_FRIEND_INVITE, since itemBind already set their
     * ring's value.
     */
    fun updateBalance() {
        when (itemType) {
            DashboardItemType.OFFERWALL, DashboardItemType.DEFAULT_FRIEND_INVITE -> {
            }
            else -> {
                findViewById<CircleProgressView>(R.id.cpv_item_progress).updateSmoothProgressValue(AppDataStore.Cash.balance)
            }
        }
    }

    /**
     * Only the image's view animation is cleared.
     */
    fun destroy() {
        findViewById<ImageView>(R.id.iv_item_image).clearAnimation()
    }

    override fun onClick(view: View?) {
        // itemCode is whatever initialize received, or its default if none was passed.
        callbackItemSelected?.onSelected(itemType, itemCode)
    }

    // Highlights the item once, when its progress animation finishes
    private val progressCallback: IProgressCallback = object : IProgressCallback {
        override fun onCompleted(value: Float) {
            if (!isComplete) {
                isComplete = true
                // The highlight matches each branch's ring color: blue for OFFERWALL and
                // DEFAULT_FRIEND_INVITE, orange for all other types.
                when (itemType) {
                    DashboardItemType.OFFERWALL, DashboardItemType.DEFAULT_FRIEND_INVITE -> {
                        findViewById<CircleProgressView>(R.id.cpv_item_progress).updateProgressCenterColor(Color.parseColor("#E0F3FF"))
                        findViewById<AppCompatTextView>(R.id.tv_item_amount).let { textView ->
                            textView.setTextColor(Color.parseColor("#0091EA"))
                            textView.compoundDrawablesWithIntrinsicBounds(right = R.drawable.avtcb_vd_coin_stroke_blue_10x10)
                        }
                    }
                    else -> {
                        findViewById<CircleProgressView>(R.id.cpv_item_progress).updateProgressCenterColor(Color.parseColor("#FFEDD5"))
                        findViewById<AppCompatTextView>(R.id.tv_item_amount).let { textView ->
                            textView.setTextColor(Color.parseColor("#FF9100"))
                            textView.compoundDrawablesWithIntrinsicBounds(right = R.drawable.avtcb_vd_coin_stroke_orange_10x10)
                        }
                    }
                }
            }
        }
    }
}
