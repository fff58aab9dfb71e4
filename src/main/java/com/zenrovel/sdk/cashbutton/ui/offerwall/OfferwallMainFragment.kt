/*
 * Shows the offer list in a RecyclerView of section header rows and offer rows, and fills the
 * header, reward total and external button from three ApiAdvertising requests whose callbacks all
 * check isAvailable() before touching views. An advertise ID copied from the parent activity in
 * onCreate drives a landing: after the list loads, the fragment scrolls toward that row, and once
 * it is on screen it opens its detail screen and clears the ID so this happens only once.
 * Collapsed sections are kept in PrefRepository.Offerwall.hiddenSections. After each change the
 * adapter rebuilds its flat row list from the stored ResOfferwallList and notifies the rows that
 * changed. Results coming back from the detail screen either reload everything or move one row to
 * a new section without a request.
 */
package com.zenrovel.sdk.cashbutton.ui.offerwall

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallJourneyType
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallSectionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResExternal
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallAvailableReward
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallList
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.item.OfferwallItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.parcel.OfferwallActionParcel
import com.zenrovel.sdk.cashbutton.core.entity.parcel.OfferwallParcel
import com.zenrovel.sdk.cashbutton.core.extension.compoundDrawablesWithIntrinsicBounds
import com.zenrovel.sdk.cashbutton.core.extension.getToLocale
import com.zenrovel.sdk.cashbutton.core.extension.getToPX
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAdvertising
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.ui.main.MainBaseFragment
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_row_offerwall.view.*
import kotlinx.android.synthetic.main.list_row_offerwall_section.view.*
import kotlinx.android.synthetic.main.offerwall_main_fragment.*

internal class OfferwallMainFragment : MainBaseFragment() {

    // One adapter serves the fragment's whole life; onActivityResult, the landing code and the
    // request callbacks all read and replace this instance's rows.
    internal var offerwallAdapter = OfferwallAdapter()

    // Advertise ID to land on, or null for no landing. It is set in onCreate and cleared by
    // clearLandingValue just before the detail opens, so the automatic opening happens at most
    // once.
    internal var advertiseID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty ID is turned into null, so the `?.let` and `?.also` checks in requestOfferwalls
        // and landingDetailForScrollPosition skip landing for both missing and empty values.
        this.advertiseID = if (parentActivity.landingAdvertiseID.isNullOrEmpty()) null else parentActivity.landingAdvertiseID
    }

    // Inflated without a parent, so the root view's layout_ attributes from the XML are not
    // applied.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.offerwall_main_fragment, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        avt_cp_omf_header.actionClose {
            parentActivity.actionClose()
        }

        // request list view
        avt_cp_omf_wrap_list.also {
            // Not fixed size, because the row count changes when sections are toggled or rows move
            // between sections.
            it.setListHasFixedSize(false)
            it.setListAdapter(offerwallAdapter)
            // The layout manager only logs IndexOutOfBoundsException during layout instead of
            // letting it propagate.
            it.setListLayoutManager(WrapContentLinearLayoutManager(parentActivity))
            it.setListAddOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Landing is tried each time scrolling comes to rest. A smooth scroll started
                    // in requestOfferwalls ends here, and this is when the detail opens once the
                    // target row is on screen.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        landingDetailForScrollPosition()
                    }
                }
            })
            // Stays LOADING until the first response. A failed list request switches it to ERROR,
            // and the retry action then reloads with isRetry = true.
            it.status = ComplexListView.ComplexStatus.LOADING
            it.actionRetry {
                if (isAvailable()) {
                    // No callback is passed, so the reward total is not fetched again on retry.
                    requestOfferwalls(isRetry = true)
                }
            }
        }

        // The reward total is requested only from the success path of the list request. If the
        // list fails, the total label keeps whatever text it had.
        requestOfferwalls {
            if (isAvailable()) {
                requestOfferwallsAvailableReward()
            }
        }
        // Runs alongside the list request and does not wait for it.
        checkExternalOfferwall()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    // Reloads with the default arguments. Landing is therefore tried again if advertiseID is still
    // set, and the reward total is not refreshed. An exception thrown while starting the request
    // is only logged.
    override fun receiveOnMark() {
        try {
            // offerwall data sync 시도
            requestOfferwalls()
        } catch (ex: Exception) {
            LogTracer.e { "${NAME} -> receiveOnMark -> Exception { ${ex.message}" }
        }
    }

    override fun receiveBalanceUpdate() {
        // The safe call skips the refresh when the header view is not available.
        avt_cp_omf_header?.refreshBalance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }

        when (requestCode) {
            // The detail screen's result arrives under request code 11001 as an
            // OfferwallActionParcel.
            11001 -> {
                intent?.extras?.getParcelable<OfferwallActionParcel>("parcel:offerwall-action-result")?.also {
                    // NONE causes a full reload without landing, followed by the reward total. Any
                    // other journey type moves the row at currentPosition into its new section
                    // locally, with no request.
                    if (it.journeyType == OfferwallJourneyType.NONE) {
                        requestOfferwalls(isRetry = false, isLanding = false, callback = {
                            if (isAvailable()) {
                                requestOfferwallsAvailableReward()
                            }
                        })
                    } else {
                        offerwallAdapter.changeSection(it.currentPosition, it.journeyType)
                    }
                }
            }
        }
    }

    private fun checkExternalOfferwall() {
        // A stored useExternal flag or a pending level-up triggers the request, and the early
        // return keeps it to one call when both are true. When both are false, no request is made
        // and the button keeps its layout visibility.
        if (PrefRepository.Offerwall.useExternal) {
            LogTracer.i { "OfferwallMainFragment -> checkExternalOfferwall PrefRepository.Offerwall.useExternal -> ${PrefRepository.Offerwall.useExternal}" }
            requestExternal()
            return
        }
        if (PrefRepository.Account.userLevelUp) {
            LogTracer.i { "OfferwallMainFragment -> checkExternalOfferwall -> PrefRepository.Account.userLevelUp -> ${PrefRepository.Account.userLevelUp}" }
            requestExternal()
        }
    }

    private fun requestExternal() {
        ApiAdvertising.getExternal(object : IEnvelopeCallback<ResExternal> {
            // On failure, the stored preferences and the button stay as they were.
            override fun onFailure(failure: EnvelopeFailure) {}

            override fun onSuccess(response: ResExternal) {
                if (isAvailable()) {
                    response.useExternal.also {
                        // The stored flag is read on the next checkExternalOfferwall and by
                        // bindContent when it lays out the last row.
                        PrefRepository.Offerwall.useExternal = it
                        LogTracer.i { "OfferwallMainFragment -> checkExternalOfferwall -> requestExternal() -> useExternal : $it" }
                    }

                    // outList is overwritten only when the response carries dataString; otherwise
                    // the earlier value is kept.
                    response.dataString?.let {
                        PrefRepository.Offerwall.outList = it
                    }

                    // The button is shown when useExternal is true and hidden when it is false.
                    avt_cp_omf_button_open_external_offerwall.toVisible(response.useExternal)
                    avt_cp_omf_button_open_external_offerwall.setOnClickListener {
                        // Each click passes the key "page_external_offerwall" to
                        // Flower.ladingExternalPage.
                        Flower.ladingExternalPage("page_external_offerwall")
                    }
                }
            }
        })
    }


    private fun requestOfferwallsAvailableReward() {
        ApiAdvertising.getOfferwallsAvailableReward(object : IEnvelopeCallback<ResOfferwallAvailableReward> {
            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable()) {
                    failure.showToast(parentActivity)
                    // On failure, the label shows "-" next to the toast instead of a stale total.
                    avt_cp_omf_tv_total_reward.text = "-"
                }
            }

            override fun onSuccess(response: ResOfferwallAvailableReward) {
                if (isAvailable()) {
                    // If formatting with getToLocale throws, the error is logged and the label
                    // keeps its previous text.
                    try {
                        // update remain reward
                        avt_cp_omf_tv_total_reward.text = response.totalAvailableReward.getToLocale()
                        LogTracer.i { "OfferwallMainFragment -> requestOfferwallsAvailableReward -> { value:${response.totalAvailableReward} }" }
                    } catch (ex: Exception) {
                        LogTracer.e { "OfferwallMainFragment -> requestOfferwallsAvailableReward -> Exception { ${ex.message} }" }
                    }
                }
            }
        })
    }

    // isRetry blocks the direct detail opening when the target row is already visible, isLanding
    // turns landing off entirely, and callback runs only on success. The loading dialog is shown
    // here and dismissed in both branches.
    private fun requestOfferwalls(isRetry: Boolean = false, isLanding: Boolean = true, callback: () -> Unit = {}) {
        this.loadingDialog.show()
        ApiAdvertising.getOfferwalls(object : IEnvelopeCallback<ResOfferwallList> {
            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable()) {
                    avt_cp_omf_wrap_list.status = ComplexListView.ComplexStatus.ERROR
                    this@OfferwallMainFragment.loadingDialog.dismiss()
                }
            }

            override fun onSuccess(response: ResOfferwallList) {
                if (isAvailable()) {
                    // callback runs before setData, so the reward request starts before the new
                    // rows are handed to the adapter.
                    callback()

                    // Replaces the adapter's data and redraws all rows.
                    offerwallAdapter.setData(response)

                    // Landing needs isLanding and a non-null advertiseID. The position check runs
                    // in the action posted through requestListPost.
                    if (isAvailable() && isLanding) {
                        advertiseID?.let { selectedAdvertiseID ->
                            avt_cp_omf_wrap_list.requestListPost(action = {
                                try {
                                    // NOTE -> Landing 시도
                                    val scrollPosition = offerwallAdapter.getPositionForAdvertiseID(selectedAdvertiseID)
                                    if (avt_cp_omf_wrap_list.getListLayoutManager() != null) {
                                        // The cast fails for any manager that is not a
                                        // LinearLayoutManager; the exception is caught and logged
                                        // below.
                                        val linearLayoutManager = avt_cp_omf_wrap_list.getListLayoutManager() as LinearLayoutManager
                                        // childCount counts attached row views, not positions.
                                        // With 8 rows attached, target index 12 (12 >= 8) starts a
                                        // smooth scroll, and the idle listener finishes the
                                        // landing. Target 3 (< 8) opens directly unless this is a
                                        // retry. An ID that is not found gives -1, which also
                                        // falls to the direct call, and that call does nothing for
                                        // -1.
                                        if (scrollPosition >= linearLayoutManager.childCount) {
                                            avt_cp_omf_wrap_list.setListSmoothScrollToPosition(scrollPosition)
                                        } else if (isRetry == false) {
                                            landingDetailForScrollPosition()
                                        }
                                    } else {
                                        LogTracer.e { "OfferwallMainFragment -> requestOfferwalls -> Landing -> linearLayoutManager is null" }
                                    }
                                } catch (ex: Exception) {
                                    LogTracer.e { "OfferwallMainFragment -> requestOfferwalls -> Landing -> Exception { ${ex.message} }" }
                                }
                            })
                        }
                    }
                    // Dismissed once landing has been scheduled, without waiting for the posted
                    // action to run.
                    this@OfferwallMainFragment.loadingDialog.dismiss()
                }
            }
        })

    }

    // Posts an action with no delay that opens the detail for advertiseID only when its index is
    // within the visible window. It is called from the scroll-idle listener and from
    // requestOfferwalls.
    internal fun landingDetailForScrollPosition() {
        this.advertiseID?.also { selectedAdvertiseID ->
            // NOTE -> AdvertiseID로 선택한 경우 Detail팝업 자동실행
            avt_cp_omf_wrap_list.requestListPostDelayed(action = {
                if (isAvailable()) {
                    try {
                        // NOTE -> Landing 시도
                        val scrollPosition = offerwallAdapter.getPositionForAdvertiseID(selectedAdvertiseID)
                        if (scrollPosition > -1) {
                            if (avt_cp_omf_wrap_list.getListLayoutManager() != null) {
                                val linearLayoutManager = avt_cp_omf_wrap_list.getListLayoutManager() as LinearLayoutManager
                                // The upper bound is the first completely visible position plus
                                // the attached count. With first visible 10 and 6 children,
                                // indices up to 16 pass. When no row is completely visible, the
                                // first position is -1 and the bound becomes childCount - 1.
                                if (scrollPosition <= linearLayoutManager.childCount + linearLayoutManager.findFirstCompletelyVisibleItemPosition()) {
                                    offerwallAdapter.getPositionForAdvertiseEntity(scrollPosition).also { entity ->
                                        if (selectedAdvertiseID == entity.advertiseID) {
                                            // Cleared before the view lookup. If
                                            // findViewByPosition returns null, no detail opens and
                                            // this landing is not tried again.
                                            clearLandingValue()
                                            linearLayoutManager.findViewByPosition(scrollPosition)?.also {
                                                offerwallAdapter.showOfferwallDetail(entity, it, scrollPosition)
                                            }
                                        }
                                    }
                                }
                            } else {
                                LogTracer.e { "OfferwallMainFragment -> landingDetailForScrollPosition -> Landing -> linearLayoutManager is null" }
                            }
                        }
                    } catch (ex: Exception) {
                        LogTracer.e { "OfferwallMainFragment -> landingDetailForScrollPosition -> Landing -> Exception { ${ex.message} }" }
                    }
                }
            }, 0L)
        }
    }

    // Both copies are cleared so that neither this fragment nor one created later from the parent
    // activity's landingAdvertiseID lands again.
    internal fun clearLandingValue() {
        advertiseID = null
        parentActivity.landingAdvertiseID = null
    }

    // Shows the flat list built by ResOfferwallList.makeOfferwallList, in which header rows have a
    // non-empty sectionName and offer rows have an empty one. Section toggles and section moves
    // rebuild that list and notify only the ranges that changed.
    inner class OfferwallAdapter : RecyclerView.Adapter<OfferwallAdapter.OfferwallViewHolder>() {
        // NOTE -> Empty or Section Type 구분
        private var SECTION: Int = 0
        /**
         * getItemViewType returns CONTENT (1) for rows with an empty sectionName and SECTION (0)
         * for all others. onCreateViewHolder and onBindViewHolder compare only against SECTION, so
         * every other value gets the offer layout.
         */
        private val CONTENT: Int = 1

        // NOTE -> Offerwall Data
        private var offerwallData: ResOfferwallList = ResOfferwallList()
        /**
         * Replaced as a whole by setData and refresh, never edited in place. Indices into it are
         * the adapter positions.
         */
        var offerwalls: ArrayList<OfferwallItemEntity> = arrayListOf()

        /**
         * LayoutContainer lets the synthetic view properties look up views through containerView.
         */
        inner class OfferwallViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
            // Read on each bind, at the position the holder is bound to.
            val isLastItem: Boolean get() = (offerwalls.count() - 1) == adapterPosition

            // Reads the row at the position the holder is currently bound to. Every visual
            // property is set in both the completed and the normal branch, because recycled
            // holders keep the values from their previous row.
            fun bindContent() {
                val entity: OfferwallItemEntity = offerwalls[adapterPosition]
                // The icon is drawn with 24 px rounded corners, and the coin drawable is shown
                // when loading fails.
                glider.load(entity.iconUrl)
                    .apply(RequestOptions().transform(RoundedCorners(24)))
                    .error(R.drawable.avtcb_vd_coin_16x16)
                    .into(itemView.avt_cp_lro_iv_image)

                itemView.avt_cp_lro_tv_reward.also {
                    it.text = entity.reward.getToLocale()
                }
                itemView.avt_cp_lro_tv_action_type.also {
                    it.text = entity.actionName
                }
                itemView.avt_cp_lro_tv_title.also {
                    it.text = entity.title
                }
                itemView.avt_cp_lro_tv_description.also {
                    it.text = entity.userGuide
                }

                // adapterPosition is read when the click happens. Rows with a completed journey
                // only show a toast and never open the detail.
                itemView.avt_cp_lro_ly_container.setOnClickListener {
                    when (entity.journeyState) {
                        OfferwallJourneyType.COMPLETED_REWARDED, OfferwallJourneyType.COMPLETED_FAILED -> {
                            parentActivity.showToast(getString(R.string.zenrovel_string_offerwall_rewarded_completed))
                        }
                        else -> {
                            showOfferwallDetail(entity, itemView, adapterPosition)
                        }
                    }
                }

                // Rows in the completed section are faded to 0.2 alpha, get a desaturated icon,
                // and use grey text, background and coin drawable.
                if (entity.sectionCode == OfferwallSectionType.SECTION_COMPLETED) {
                    // 완료 섹션 처리
                    itemView.avt_cp_lro_ly_container.alpha = 0.2f
                    itemView.avt_cp_lro_iv_image.apply {
                        colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                            setSaturation(0f) //Remove colour
                        })
                    }
                    itemView.avt_cp_lro_tv_reward.also { textView ->
                        textView.setTextColor(ContextCompat.getColor(parentActivity, R.color.avtcb_clr_very_light_pink))
                    }
                    itemView.avt_cp_lro_tv_action_type.apply {
                        setBackgroundResource(R.drawable.avtcb_shp_rt_ccc_r50)
                    }
                    itemView.avt_cp_lro_tv_reward.also { textView ->
                        textView.compoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.avtcb_vd_coin_off_16x16, 0)
                    }
                } else {
                    itemView.avt_cp_lro_ly_container.alpha = 1f
                    itemView.avt_cp_lro_iv_image.apply {
                        colorFilter = null
                    }
                    itemView.avt_cp_lro_tv_reward.also { textView ->
                        textView.setTextColor(ContextCompat.getColor(parentActivity, R.color.avtcb_clr_azure_two))
                    }
                    itemView.avt_cp_lro_tv_action_type.apply {
                        setBackgroundResource(R.drawable.avtcb_shp_rt_f57c00_r50)
                    }
                    itemView.avt_cp_lro_tv_reward.also { textView ->
                        textView.compoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.avtcb_vd_coin_blue_16x16, 0)
                    }
                }

                // 마지막 아이템이고 외부 오퍼월을 사용하는 경우 처리
                if (isLastItem && PrefRepository.Offerwall.useExternal) {
                    // Only the last row gets this 56 margin, passed through getToPX, and only
                    // while useExternal is set, the same flag that controls the external button's
                    // visibility in requestExternal.
                    itemView.layoutParams.also {
                        (it as RecyclerView.LayoutParams).bottomMargin = 56.getToPX().toInt()
                    }
                }
            }

            // The arrow is rotated 180 degrees while the header's section code is in
            // hiddenSections. A click toggles that section at the header's current position.
            fun bindSection() {
                PrefRepository.Offerwall.hiddenSections.also { hiddenSections ->
                    offerwalls[adapterPosition].also { entity ->
                        itemView.avt_cp_lros_tv_title.apply {
                            text = entity.sectionName
                        }
                        itemView.avt_cp_lros_iv_arrow.apply {
                            rotation = if (hiddenSections.contains(entity.sectionCode.value)) {
                                180f
                            } else {
                                0f
                            }
                        }

                        itemView.ly_section.setOnClickListener {
                            syncSectionData(entity.sectionCode, adapterPosition)
                        }
                    }
                }
            }
        }

        /**
         * Toggles the section in the stored array: a code that is present is removed, and a
         * missing one is appended. The list is then rebuilt from offerwallData, and changes are
         * notified from the header's position on.
         */
        internal fun syncSectionData(type: OfferwallSectionType, position: Int) {
            PrefRepository.Offerwall.hiddenSections.also { sectionCodes ->
                if (sectionCodes.contains(type.value)) {
                    PrefRepository.Offerwall.hiddenSections = sectionCodes.filter { it != type.value }.toTypedArray()
                } else {
                    PrefRepository.Offerwall.hiddenSections = sectionCodes.plus(type.value)
                }
            }
            refresh(position)
        }

        /**
         * Moves the entity at position into the section for journeyType inside offerwallData, then
         * rebuilds and notifies starting from row 0.
         */
        fun changeSection(position: Int, journeyType: OfferwallJourneyType) {
            offerwallData.changeSection(offerwalls[position], journeyType)
            refresh()
        }

        /**
         * A full reset. The stored response and the flat list are both replaced, and every row is
         * redrawn.
         */
        fun setData(data: ResOfferwallList) {
            offerwallData = data
            offerwalls = offerwallData.makeOfferwallList()
            this.notifyDataSetChanged()
        }

        /**
         * A linear scan that returns the first matching index, or -1 when no row has that ID.
         */
        fun getPositionForAdvertiseID(advertiseID: String): Int {
            this.offerwalls.forEachIndexed { index, it ->
                if (it.advertiseID == advertiseID) {
                    return index
                }
            }
            return -1
        }

        /**
         * There is no bounds check; landingDetailForScrollPosition calls this only after checking
         * that the index is above -1.
         */
        fun getPositionForAdvertiseEntity(scrollPosition: Int): OfferwallItemEntity = this.offerwalls[scrollPosition]

        private fun refresh(position: Int = 0) {
            // The old size is read before the list is rebuilt: the rows from position onward that
            // both lists hold are changed, and the difference in length is inserted or removed at
            // the end.
            this.offerwalls.size.also {
                this.offerwalls = offerwallData.makeOfferwallList()
                // With old size 10, new size 7 and position 3, rows 3 to 6 are changed and rows 7
                // to 9 removed. With old size 10, new size 13 and position 4, rows 4 to 9 are
                // changed and rows 10 to 12 inserted.
                this.notifyItemRangeChanged(position, minOf(it, offerwalls.size) - position)
                if (offerwalls.size > it) this.notifyItemRangeInserted(it, offerwalls.size - it)
                else if (offerwalls.size < it) this.notifyItemRangeRemoved(offerwalls.size, it - offerwalls.size)
            }
        }

        /**
         * itemView must be an offer row, because the transition reads its image, title and reward
         * views. On Lollipop and later, those three views are shared with the detail activity; on
         * older versions, no options are passed.
         */
        fun showOfferwallDetail(entity: OfferwallItemEntity, itemView: View, position: Int) {
            val animationOption = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions.makeSceneTransitionAnimation(
                        parentActivity,
                        Pair.create<View, String>(itemView.avt_cp_lro_iv_image, parentActivity.getString(R.string.zenrovel_transition_name_offerwall_image)),
                        Pair.create<View, String>(itemView.avt_cp_lro_tv_title, parentActivity.getString(R.string.zenrovel_transition_name_offerwall_name)),
                        Pair.create<View, String>(itemView.avt_cp_lro_tv_reward, parentActivity.getString(R.string.zenrovel_transition_name_offerwall_reward))
                )
            } else null

            // The row position travels in the parcel together with the ID, title and reward.
            OfferwallViewActivity.start(parentActivity, OfferwallParcel(entity.advertiseID, position, entity.title, entity.reward), animationOption?.toBundle())
        }

        /**
         * A row with an empty sectionName is an offer row; any row with a name is a section
         * header.
         */
        override fun getItemViewType(position: Int): Int = when (offerwalls[position].sectionName.isEmpty()) {
            true -> CONTENT
            else -> SECTION
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferwallViewHolder {
            val itemLayout = if (viewType == SECTION) R.layout.list_row_offerwall_section else R.layout.list_row_offerwall
            return OfferwallViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false))
        }

        override fun getItemCount(): Int = offerwalls.size

        override fun onBindViewHolder(holder: OfferwallViewHolder, position: Int) {
            // When the fragment is not available, binding is skipped, and a recycled holder keeps
            // its old content.
            if (isAvailable().not()) return
            when (getItemViewType(position) == SECTION) {
                true -> holder.bindSection()
                else -> holder.bindContent()
            }
        }
    }

    // NOTE -> layout 중 발생하는 IndexOutOfBoundsException은 로그만 남기고 넘어간다
    inner class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                LogTracer.e { "${NAME} -> RecyclerView ->WrapContentLinearLayoutManager -> notifyItemRangeChanged IndexOutOfBoundsException!!" }
            }
        }
    }


    companion object {
        /**
         * Tag used in this class's log messages.
         */
        const val NAME = "OfferwallMainFragment"
        const val CODE = "00000"

        /**
         * Takes no arguments; the landing ID is read from the parent activity in onCreate.
         */
        fun createInstance(): OfferwallMainFragment = OfferwallMainFragment()
    }
}
