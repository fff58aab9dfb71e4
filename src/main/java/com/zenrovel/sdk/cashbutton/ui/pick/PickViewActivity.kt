/*
 * Shows one prize item and lets the user either spin a horizontal lottery strip to pick it or,
 * when `absolute` is set, buy it outright. `onCreate` reads a `PickParcel`, fills the static
 * views, builds a 50-cell spinner strip and calls `requestPickItem`, which loads the price and
 * moves the screen to READY. A button tap runs `requestPick`: account verification, then a loading
 * dialog and a delayed `executePick`. On success `executePick` stores the new balance and `isWin`
 * and switches to ING. In pick mode it then scrolls the strip, and the scroll listener turns the
 * landing into WIN or BOOM; in purchase mode a timer switches to WIN instead. `viewBindPickStatus`
 * is the single place that changes the state views, and the `pickStatusSelected` it records is
 * what blocks the header back action during ING.
 */
package com.zenrovel.sdk.cashbutton.ui.pick

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.common.VerifyAccountLinkHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import com.zenrovel.sdk.cashbutton.core.entity.base.VerifyAccountActionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPick
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPickItem
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel
import com.zenrovel.sdk.cashbutton.core.entity.parcel.PickParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.getToLocale
import com.zenrovel.sdk.cashbutton.core.extension.start as startActivity
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiItemPick
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity

/**
 * Implements `View.OnClickListener` only for the inventory button; the pick and retry buttons get
 * their own lambdas in `onCreate`.
 */
class PickViewActivity : AppBaseActivity(), View.OnClickListener {

    companion object {
        const val NAME = "PickViewActivity"
        const val CODE = "00000"

        /**
         * The extra key "parcel:pick-item" must match the key `onCreate` reads back with
         * `extraParcel`. With `FLAG_ACTIVITY_CLEAR_TOP`, an instance already in the task has the
         * activities above it cleared rather than getting a new copy stacked on top.
         */
        fun start(activity: Activity, parcel: PickParcel, bundle: Bundle?) {
            Intent(activity, PickViewActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("parcel:pick-item", parcel)
                activity.startActivity(this, ActivityTransitionType.NONE.value, false, bundle)
            }
        }
    }

    //region Status
    enum class PickStatus {
        /**
         * READY waits for a tap, ING covers the time after a successful request while the spinner
         * or timer runs, BOOM is a losing spin, and WIN is a winning spin or a finished purchase.
         */
        READY, ING, BOOM, WIN
    }
    //endregion

    //region 지름 관련 형제 변수
    internal var absolute = false // absolute :  즉시구매
    private lateinit var pickItemID: String // 뽑기한 상품 아이템 ID
    internal var pickAmount = 0
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var linearSmoothScroller: LinearSmoothScroller
    /**
     * Used both as the adapter's item count and to work out the spinner's target positions in
     * `executePickResult`.
     */
    private val spinnerItemCount = 50 // 스피너에 표시할 아이템 개수
    internal var isWin = false // 당첨여부 (꽝: false / 당첨: true)
    /**
     * Expects the loading dialog to be showing already, since `requestPick` shows it before
     * scheduling this call. The balance is stored before `viewBindPickStatus` runs because the
     * WIN, BOOM and READY branches read `AppDataStore.Cash.balance` to enable their buttons.
     */
    internal fun executePick() {
        ApiItemPick.postPick(pickItemID, object : IEnvelopeCallback<ResPick> {
            override fun onSuccess(data: ResPick) {
                loadingDialog.dismiss()
                AppDataStore.Cash.updateValue(data.balance)
                this@PickViewActivity.findViewById<HeaderSmallView>(R.id.avt_cp_pva_header).refreshBalance()
                isWin = data.isWin // 성공시 응답값으로 이동할 아이템 결정
                AppConstants.Setting.App.let {
                    // Once `hasCommentPopup` is true it stays true; a loss never clears it, and
                    // only a win sets it.
                    if (!it.hasCommentPopup) it.hasCommentPopup = isWin
                }
                viewBindPickStatus(PickStatus.ING)
                // Purchase mode has no spin, so the ING branch of `viewBindPickStatus` schedules
                // the switch to WIN itself.
                if (!absolute) {
                    executePickResult()
                }
            }

            // On a failed request the screen goes back to READY from the dialog callback, so the
            // user can try again.
            override fun onFailure(failure: EnvelopeFailure) {
                loadingDialog.dismiss()
                failure.showDialog(this@PickViewActivity) {
                    viewBindPickStatus(PickStatus.READY)
                }
            }
        })
    }

    internal fun executePickResult() {
        // Jumping back to position 0 makes every spin start from the beginning of the strip. The
        // `post` then waits until the view has handled that jump before the smooth scroll starts.
        this@PickViewActivity.findViewById<RecyclerView>(R.id.avt_cp_pva_rcv_lottery).scrollToPosition(0)
        this@PickViewActivity.findViewById<RecyclerView>(R.id.avt_cp_pva_rcv_lottery).post {
            // With 50 cells a win targets position 48 and a loss targets 49. Because the adapter
            // shows the prize image on even positions and the boom image on odd ones, the strip
            // lands on the picture that matches `isWin`.
            linearSmoothScroller.targetPosition = if (isWin) spinnerItemCount - 2 else spinnerItemCount - 1
            layoutManager.startSmoothScroll(linearSmoothScroller)
        }
    }

    /**
     * Read by `calculateSpeedPerPixel` as milliseconds per inch. At 480 dpi, 150 / 480 gives
     * 0.3125 ms per pixel, and a larger value makes the spin slower.
     */
    private var millisPerInch = 150F
    //endregion

    private fun requestPick() {
        // The action type tells the verification step whether this is a purchase or a pick. The
        // block runs only after that helper invokes it, and it adds a fixed one-second pause
        // before the network call.
        VerifyAccountLinkHelper.verifyAccount(
            this@PickViewActivity,
            if (absolute) VerifyAccountActionType.PURCHASE else VerifyAccountActionType.PICK
        ) {
            loadingDialog.show()
            Handler().postDelayed({ executePick() }, 1000)
        }
    }

    /**
     * `pickAmount` is set only here, so the balance checks in `viewBindPickStatus` compare against
     * 0 until this response arrives. The amount and brand shown from the parcel are overwritten
     * with the server values. A failure closes the screen once its dialog is handled.
     */
    private fun requestPickItem() {
        loadingDialog.show()
        ApiItemPick.getPickItem(pickItemID, object : IEnvelopeCallback<ResPickItem> {
            override fun onSuccess(data: ResPickItem) {
                loadingDialog.dismiss()
                pickAmount = data.amount
                this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_amount)
                    .text = data.amount.getToLocale()
                this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_brand_name).text = data.brandName
                viewBindPickStatus(PickStatus.READY)
            }

            override fun onFailure(failure: EnvelopeFailure) {
                loadingDialog.dismiss()
                failure.showDialog(this@PickViewActivity) {
                    finish()
                }
            }
        })
    }

    private var pickStatusSelected = PickStatus.READY
    /**
     * Hides all eight state views first, then shows only the set for the requested state, so no
     * views from an earlier state are left visible. Records the new state so the header back
     * action can be blocked during ING.
     */
    internal fun viewBindPickStatus(pickStatusSelected: PickStatus) {
        this@PickViewActivity.findViewById<ImageView>(R.id.avt_cp_pva_iv_ready).visibility = View.GONE
        this@PickViewActivity.findViewById<ImageView>(R.id.avt_cp_pva_iv_confetti).visibility = View.GONE
        this@PickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_pva_ly_ready).visibility = View.GONE
        this@PickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_pva_ly_boom).visibility = View.GONE
        this@PickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_pva_ly_win).visibility = View.GONE
        this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick).visibility = View.GONE
        this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_inventory).visibility = View.GONE
        this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_retry).visibility = View.GONE

        this.pickStatusSelected = pickStatusSelected
        when (pickStatusSelected) {
            PickStatus.READY -> {
                // The button label is formatted with `pickAmount`, so it shows the cost loaded by
                // `requestPickItem`.
                when (absolute) {
                    true -> {
                        this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick).text =
                            String.format(getString(R.string.zenrovel_string_button_purchase_confirm), pickAmount)
                        this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_ready_description)
                            .setText(R.string.zenrovel_string_touch_the_button_to_purchase_a_prize)
                    }

                    else -> {
                        this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick).text =
                            String.format(getString(R.string.zenrovel_string_button_pick_confirm), pickAmount)
                        this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_ready_description)
                            .setText(R.string.zenrovel_string_touch_the_button_to_pick_a_prize)
                    }
                }

                this@PickViewActivity.findViewById<ImageView>(R.id.avt_cp_pva_iv_ready).visibility = View.VISIBLE
                this@PickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_pva_ly_ready).visibility = View.VISIBLE
                this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick).let {
                    // 보유 캐쉬 pick 을 하기에 충분한지 확인
                    it.isEnabled = AppDataStore.Cash.balance >= pickAmount
                    it.visibility = View.VISIBLE
                }
            }

            PickStatus.ING -> {
                when (absolute) {
                    true -> {
                        this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick)
                            .setText(R.string.zenrovel_string_button_purchase_ing)
                        this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_ready_description)
                            .setText(R.string.zenrovel_string_purchase_ing)

                        // 즉시구매는 뽑기와 달리 움직임이 없으므로 timer 를 활용해서 WIN 으로 상태전환
                        this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick).postDelayed(
                            { viewBindPickStatus(PickStatus.WIN) }, 800
                        )
                    }

                    else -> {
                        this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick)
                            .setText(R.string.zenrovel_string_button_pick_ing)
                        this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_ready_description)
                            .setText(R.string.zenrovel_string_doo_goo_doo_goo_doo_goo)
                    }
                }
                // The button is shown disabled during ING so it cannot start a second request
                // while a spin or purchase is still in progress.
                this@PickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_pva_ly_ready).visibility = View.VISIBLE
                this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick).let {
                    it.isEnabled = false
                    it.visibility = View.VISIBLE
                }
            }

            PickStatus.WIN -> {
                when (absolute) {
                    true -> {
                        this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_win_result_text)
                            .setText(R.string.zenrovel_string_i_purchase)
                        this@PickViewActivity.findViewById<ImageView>(R.id.avt_cp_pva_iv_confetti).toVisible(false)
                    }

                    else -> {
                        this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_win_result_text)
                            .setText(R.string.zenrovel_string_i_won)
                        this@PickViewActivity.findViewById<ImageView>(R.id.avt_cp_pva_iv_confetti).toVisible(true)
                    }
                }

                this@PickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_pva_ly_win).visibility = View.VISIBLE
                this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_inventory).visibility = View.VISIBLE
                // Retry is disabled when the balance left after this pick is lower than the item's
                // cost.
                this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_retry).also {
                    it.isEnabled = AppDataStore.Cash.balance >= pickAmount
                    it.visibility = View.VISIBLE
                }
            }

            // BOOM reuses the pick button as a retry button, and it calls the same `requestPick`
            // handler.
            PickStatus.BOOM -> {
                this@PickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_pva_ly_boom).visibility = View.VISIBLE
                this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick).also {
                    it.setText(R.string.zenrovel_string_button_pick_retry)
                    it.isEnabled = AppDataStore.Cash.balance >= pickAmount
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    /**
     * Finishes through `supportFinishAfterTransition`, which also serves the header back action
     * whenever the state is not ING.
     */
    override fun onBackPressed() = super.supportFinishAfterTransition()

    //region click_listener
    override fun onClick(view: View?) {
        // Opens the main screen on the inventory tab.
        when (view?.id) {
            R.id.avt_cp_pva_button_inventory -> {
                MainActivity.start(this@PickViewActivity, MainParcel(BottomTabMenuType.INVENTORY), true)
            }
        }
    }
    //endregion

    //region pick recyclerview
    private val onScrollCallback = object : RecyclerView.OnScrollListener() {
        // Runs on every scroll state change and checks whether the strip has reached its end. For
        // example, with 50 items, 3 attached children and the first fully visible item at 46, the
        // test is 46 + 3 >= 49, which is true. The result then comes from `isWin` as already set
        // by `executePick`.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val childCount = layoutManager.childCount
            val totalCount = layoutManager.itemCount

            val lastItem = layoutManager.findFirstCompletelyVisibleItemPosition()

            if (lastItem + childCount >= totalCount - 1) {
                if (isWin) {
                    viewBindPickStatus(PickStatus.WIN)
                } else {
                    viewBindPickStatus(PickStatus.BOOM)
                }
            }
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this@PickViewActivity.setContentView(R.layout.pick_view_activity)

        // With no parcel every field falls back to its default. That gives an empty ID, which
        // shows the error dialog and returns out of `let`, skipping all setup and the item
        // request.
        extraParcel<PickParcel>("parcel:pick-item").let {
            absolute = it?.absolute ?: false
            pickItemID = it?.pickItemID ?: ""
            val title = it?.title ?: ""
            val brandName = it?.brandName ?: ""
            val amount = it?.amount ?: 0
            val imageUrl = it?.imageUrl ?: ""

            if (pickItemID.isEmpty()) {
                MessageDialogHelper.confirm(this@PickViewActivity, R.string.zenrovel_string_message_error_common) {
                    this@PickViewActivity.finish()
                }.show()
                return@let
            }
            // Back is ignored while the state is ING, so the user cannot leave during a request or
            // spin.
            this@PickViewActivity.findViewById<HeaderSmallView>(R.id.avt_cp_pva_header).actionBack {
                if (pickStatusSelected != PickStatus.ING) {
                    this@PickViewActivity.onBackPressed()
                }
            }

            layoutManager = LinearLayoutManager(this@PickViewActivity, RecyclerView.HORIZONTAL, false)
            // Overriding the speed per pixel makes the spin slow enough to follow; the speed comes
            // from `millisPerInch`.
            linearSmoothScroller = object : LinearSmoothScroller(this@PickViewActivity) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return millisPerInch / displayMetrics.densityDpi
                }
            }

            this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_title).text = title
            this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_amount).text = amount.getToLocale()
            this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_brand_name).text = brandName

            // Purchase mode replaces the title, shows the item image in the ready slot, changes
            // the backgrounds and swaps the retry and win texts for purchase wording. Pick mode
            // keeps the layout defaults.
            when (absolute) {
                true -> {
                    this@PickViewActivity.findViewById<HeaderSmallView>(R.id.avt_cp_pva_header)
                        .updateTitleResource(R.string.zenrovel_string_purchase)
                    this@PickViewActivity.glider.load(imageUrl).into(this@PickViewActivity.findViewById<ImageView>(R.id.avt_cp_pva_iv_ready))
                    this@PickViewActivity.findViewById<FrameLayout>(R.id.avt_cp_pva_ly_item).setBackgroundResource(R.drawable.avtcb_shp_rt_ffedd5_r20)
                    this@PickViewActivity.findViewById<ImageView>(R.id.avt_cp_pva_iv_ready).setBackgroundResource(R.drawable.avtcb_shp_rt_ffedd5_r20)
                    this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_retry).setText(R.string.zenrovel_string_button_purchase_retry)
                    this@PickViewActivity.findViewById<TextView>(R.id.avt_cp_pva_tv_win_description)
                        .setText(R.string.zenrovel_string_please_check_your_inventory_for_the_purchase)
                }

                else -> {
                    // do nothing
                }
            }

            // The layout manager must be this activity's field, because `executePickResult` starts
            // the smooth scroll on that same instance.
            this@PickViewActivity.findViewById<RecyclerView>(R.id.avt_cp_pva_rcv_lottery).apply {
                setHasFixedSize(true)
                layoutManager = this@PickViewActivity.layoutManager
                adapter = PickLotteryAdapter(imageUrl)
            }
            this@PickViewActivity.findViewById<RecyclerView>(R.id.avt_cp_pva_rcv_lottery).addOnScrollListener(onScrollCallback)
            // Intercepting every touch stops the user from dragging the strip, so only code can
            // scroll it and decide where it lands.
            this@PickViewActivity.findViewById<RecyclerView>(R.id.avt_cp_pva_rcv_lottery).addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    return true
                }
            })
            this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_pick).setOnClickListener { requestPick() }
            this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_retry).setOnClickListener { requestPick() }
            this@PickViewActivity.findViewById<Button>(R.id.avt_cp_pva_button_inventory).setOnClickListener(this@PickViewActivity)
            // READY is first shown when this response arrives; until then no state has been bound.
            requestPickItem()
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner is forwarded the activity's resume, pause and destroy events so it can start,
        // stop and free its content with this screen.
        this@PickViewActivity.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onResume()
    }

    override fun onPause() {
        super.onPause()
        this@PickViewActivity.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        this@PickViewActivity.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).release()
    }

    //region Adapter
    inner class PickLotteryAdapter(private val imageUrl: String) : RecyclerView.Adapter<PickLotteryAdapter.ItemViewHolder>() {
        override fun getItemCount(): Int = spinnerItemCount // 아이템 개수
        /**
         * `(position + 1) % 2 == 1` is true for even positions. Position 48 gives 49 % 2 = 1 and
         * shows the prize image; position 49 gives 50 % 2 = 0 and shows the boom image.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bindView(position.plus(1) % 2 == 1)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_row_pick_spinning_layout, parent, false))
        }

        inner class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
            /**
             * A true value loads the item image with Glide into the cell; false sets the fixed
             * boom drawable. A recycled holder is therefore always overwritten with one or the
             * other.
             */
            fun bindView(value: Boolean) {
                when {
                    value -> {
                        this@PickViewActivity.glider.load(imageUrl).into(itemView.findViewById<ImageView>(R.id.iv_spinning))
                    }

                    else -> {
                        itemView.findViewById<ImageView>(R.id.iv_spinning).setImageResource(R.drawable.avtcb_vd_pick_boom)
                    }
                }
            }
        }
    }
    //endregion
}
