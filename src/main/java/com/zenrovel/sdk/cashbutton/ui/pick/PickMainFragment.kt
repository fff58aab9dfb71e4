/*
 * Shows pick items as a sectioned list, with a winner list above it that scrolls by itself, and
 * can open one item's detail screen when the host activity supplies a landing pick ID.
 * onViewCreated sets up both RecyclerViews and then starts the winner and pick-item requests; each
 * callback returns early once the fragment is no longer available. A landing ID is copied into
 * pickID in onCreate. After the items load, the list either scrolls toward that row or opens it at
 * once. Each time scrolling comes to rest, landingDetailForScrollPosition checks again, and the ID
 * is cleared once the detail opens.
 */
package com.zenrovel.sdk.cashbutton.ui.pick

import android.app.ActivityOptions
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPickItems
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPickWinners
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item.PickItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.parcel.PickParcel
import com.zenrovel.sdk.cashbutton.core.entity.pick.PickGroupEntity
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.extension.toLocale
import com.zenrovel.sdk.cashbutton.core.extension.toFeedTime
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiItemPick
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity
import com.zenrovel.sdk.cashbutton.ui.main.MainBaseFragment
import com.zenrovel.sdk.cashbutton.ui.roulette.WinnerDisplayAdapter

import java.util.ArrayList

internal class PickMainFragment : MainBaseFragment() {

    private val millisPerInch: Float = 500f
    private val scrollLoopInterval: Long = 5000L

    //region [Landing Value]
    internal var pickID: String? = null
    /**
     * Clears the landing ID here and on the activity, so later scroll-idle checks skip it and a
     * recreated fragment's onCreate does not pick it up again.
     */
    internal fun clearLandingValue() {
        pickID = null
        parentActivity.landingPickID = null
    }

    /**
     * Does nothing until the adapter exists and a landing ID is pending. Otherwise it queues the
     * check on the list with no delay, so it runs after the current layout work.
     */
    internal fun landingDetailForScrollPosition() {
        adapter?.let { adapter ->
            pickID?.let { pickID ->
                val clv = requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list)
                clv.requestListPostDelayed({
                    // The fragment may have lost its view between queuing and running, so the
                    // check stops here.
                    if (isAvailable().not()) return@requestListPostDelayed

                    val pickPosition = adapter.getPositionForPickID(pickID)
                    if (pickPosition > -1) {
                        try {
                            val containerLLM = requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).getListLayoutManager() as LinearLayoutManager
                            // Treats the row as reachable if it lies within the first fully
                            // visible position plus the attached child count. Example: first fully
                            // visible 10 and 6 children give an end of 16, so position 14 opens
                            // now, while 20 waits for a later scroll-idle event.
                            val containerRangeEnd = containerLLM.childCount + containerLLM.findFirstCompletelyVisibleItemPosition()
                            if (pickPosition <= containerRangeEnd) {
                                val pickItemEntity = adapter.getPickItemEntity(pickPosition)
                                // A position can hold a section header, which has no content item,
                                // so the ID is compared again before opening.
                                if (pickItemEntity != null && pickID == pickItemEntity.pickItemID) {
                                    // Cleared before opening, so each landing ID opens the detail
                                    // at most once.
                                    clearLandingValue()
                                    // The detail opens only if the row's view is currently laid
                                    // out, because the shared-element transition needs that view.
                                    containerLLM.findViewByPosition(pickPosition)?.let {
                                        adapter.showPickDetail(pickItemEntity, it)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Failures such as the layout manager cast or requireView after detach
                            // are only logged. The landing ID stays set in that case.
                            LogTracer.e { "$NAME -> landingDetailForScrollPosition -> Landing -> Exception { ${e.message} }" }
                        }
                    }
                }, 0)
            }
        }
    }
    //endregion

    //region [Load API : PickItems, PickWinners]
    var adapter: PickSectionAdapter? = null

    /**
     * Shows the loading dialog and fetches the pick items. Each successful call, including one
     * started by the retry action, builds a new adapter and sets it on the list.
     */
    private fun requestPickItems() {
        loadingDialog.show()
        ApiItemPick.getPickItems(callback = object : IEnvelopeCallback<ResPickItems> {
            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable().not()) return
                // The list shows its error view, whose retry button (actionRetry) reloads.
                loadingDialog.dismiss()
                requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).status = ComplexListView.ComplexStatus.ERROR
            }

            override fun onSuccess(items: ResPickItems) {
                if (isAvailable().not()) return
                loadingDialog.dismiss()
                // Grouping turns the flat response into one list that mixes section-header rows
                // and content rows, which PickSectionAdapter tells apart by isSection.
                adapter = PickSectionAdapter(PickGroupEntity.makeGroupList(items.pickList))
                adapter?.let {
                    // recyclerView adapter setting
                    requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).setListAdapter(it)
                    // Landing Item
                    val landingPickID = pickID
                    // The mutable pickID was copied into a local val so that it stays stable
                    // inside the posted block.
                    if (landingPickID != null) {
                        requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).requestListPost {
                            try {
                                val pickPosition = it.getPositionForPickID(landingPickID)
                                val lm = requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).getListLayoutManager() as? LinearLayoutManager
                                // A row at or past the number of attached children is taken to be
                                // off screen, so the list smooth-scrolls there and the idle
                                // listener opens it later. Example: 8 children with the row at 12
                                // scrolls, while the row at 3 opens directly. An unknown ID gives
                                // -1, which goes to the else branch, where nothing opens.
                                if (pickPosition >= (lm?.childCount ?: 0)) {
                                    requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).setListSmoothScrollToPosition(pickPosition)
                                } else {
                                    landingDetailForScrollPosition()
                                }
                            } catch (e: Exception) {
                                LogTracer.e { "$NAME -> requestPickItems -> Landing -> Exception { ${e.message} }" }
                            }
                        }
                    }
                }
            }
        })
    }

    private var winnerDisplayAdapter: WinnerDisplayAdapter? = null
    /**
     * Assigned in onViewCreated before requestWinner runs, and handed to each
     * WinnerDisplayAdapter. Reading it earlier would throw.
     */
    private lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * Fills the winner list when the response has entries. An empty or null list, a failure, or
     * any exception while building the adapter shows the empty-text view instead.
     */
    private fun requestWinner() {
        ApiItemPick.getPickWinners(null, 0, 50, object : IEnvelopeCallback<ResPickWinners> {
            override fun onSuccess(winners: ResPickWinners) {
                if (isAvailable().not()) return
                if (winners.winnerList.isNullOrEmpty().not()) {
                    try {
                        // Each success replaces the adapter reference, and that reference is what
                        // onDestroyView later calls destroyed() on.
                        winnerDisplayAdapter = WinnerDisplayAdapter(context, layoutManager)
                        val adapter = winnerDisplayAdapter
                        if (adapter == null) {
                            requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).toVisible(false)
                            requireView().findViewById<TextView>(R.id.avt_cp_pmf_tv_winner_list_null).toVisible(true)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).toVisible(true)
                            requireView().findViewById<TextView>(R.id.avt_cp_pmf_tv_winner_list_null).toVisible(false)
                            requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).adapter = adapter
                            // Winners are turned into ranking rows before they are handed over,
                            // and auto-scrolling starts only after the adapter is attached.
                            adapter.setWinners(WinnerDisplayAdapter.convertWinnerToRanking(winners.winnerList))
                            adapter.startAutoScroll()
                        }
                    } catch (e: Exception) {
                        requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).toVisible(false)
                        requireView().findViewById<TextView>(R.id.avt_cp_pmf_tv_winner_list_null).toVisible(true)
                    }
                } else {
                    requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).toVisible(false)
                    requireView().findViewById<TextView>(R.id.avt_cp_pmf_tv_winner_list_null).toVisible(true)
                }
            }

            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable()) {
                    requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).toVisible(false)
                    requireView().findViewById<TextView>(R.id.avt_cp_pmf_tv_winner_list_null).toVisible(true)
                }
            }
        })
    }
    //endregion

    //region [PickSectionAdapter : RecyclerView]
    inner class PickSectionAdapter(private val sections: ArrayList<PickGroupEntity>) : RecyclerView.Adapter<PickSectionAdapter.ItemViewHolder>() {
        // 0 : section header, 1 : content
        override fun getItemViewType(position: Int): Int {
            val data = sections[position]
            return if (data.isSection) {
                0
            } else {
                1
            }
        }

        /**
         * Returns null for section-header rows. An index outside the list throws.
         */
        fun getPickItemEntity(position: Int): PickItemEntity? = sections[position].contentItem

        override fun getItemCount(): Int = sections.size

        /**
         * Returns the first row whose content ID matches, or RecyclerView.NO_POSITION (-1), which
         * callers compare against -1. indexOf scans the list a second time and finds the first
         * equal element.
         */
        fun getPositionForPickID(pickItemID: String): Int {
            sections.forEach {
                if (it.contentItem?.pickItemID == pickItemID) {
                    return sections.indexOf(it)
                }
            }
            return RecyclerView.NO_POSITION
        }

        /**
         * One holder type serves both layouts. bindSection and bindContent each look up only the
         * IDs from their own row layout.
         */
        inner class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
            fun bindSection(section: PickGroupEntity) {
                itemView.findViewById<TextView>(R.id.avt_cp_lrpsl_tv_name).text = section.sectionName
            }

            /**
             * Every visibility is set in both directions because holders are recycled. A wrapper
             * hidden for one item would otherwise stay hidden for the next.
             */
            fun bindContent(entity: PickItemEntity, categoryName: String?) {
                if (categoryName != null) {
                    itemView.findViewById<LinearLayout>(R.id.avt_cp_lrpcl_wrap_category).toVisible(true)
                    itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_category_name).text = categoryName
                } else {
                    itemView.findViewById<LinearLayout>(R.id.avt_cp_lrpcl_wrap_category).toVisible(false)
                }
                itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_shop).text = entity.brandName
                itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_name).text = entity.title
                // Items flagged absolute hide the whole winner block. For the others, a missing
                // win time falls back to today's date in yyyy.MM.dd format.
                if (entity.absolute) {
                    itemView.findViewById<LinearLayout>(R.id.avt_cp_lrpcl_wrap_winner).toVisible(false)
                } else {
                    itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_winner_datetime).text = entity.winDateTime?.let { winDateTime ->
                        winDateTime.toFeedTime()
                    } ?: org.joda.time.DateTime().toString("yyyy.MM.dd")
                    // Without a nickname, the no-winner text is shown and the separator and date
                    // are hidden. With one, the nickname is formatted into the winner string.
                    if (entity.nickname.isEmpty()) {
                        itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_winner).text =
                            getString(R.string.zenrovel_string_who_won_null).toHtml
                        itemView.findViewById<View>(R.id.avt_cp_lrpcl_tv_winner_separator).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_winner_datetime).visibility = View.GONE
                    } else {
                        itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_winner).text =
                            String.format(getString(R.string.zenrovel_string_who_won), entity.nickname).toHtml
                        itemView.findViewById<View>(R.id.avt_cp_lrpcl_tv_winner_separator).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_winner_datetime).visibility = View.VISIBLE
                    }
                    itemView.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_entry_count).text =
                        String.format(getString(R.string.zenrovel_string_pick_entry_count), entity.entryCount).toHtml
                    itemView.findViewById<LinearLayout>(R.id.avt_cp_lrpcl_wrap_winner).toVisible(true)
                }
                itemView.findViewById<AppCompatTextView>(R.id.avt_cp_lrpcl_tv_amount).text = entity.amount.toLocale
                glider.load(entity.imageUrl).into(itemView.findViewById<ImageView>(R.id.avt_cp_lrpcl_iv_image))
                // The image background also depends on the absolute flag, which matches how the
                // winner block is chosen.
                itemView.findViewById<ImageView>(R.id.avt_cp_lrpcl_iv_image).setBackgroundResource(
                    if (entity.absolute)
                        R.drawable.avtcb_shp_rt_pick_item_t02
                    else
                        R.drawable.avtcb_shp_rt_pick_item_t01
                )
                // The listener is set again on each bind so that it opens the entity currently
                // bound, not the one from an earlier use of the holder.
                itemView.findViewById<LinearLayout>(R.id.avt_cp_lrpcl_wrap_content).setOnClickListener {
                    showPickDetail(entity, itemView)
                }
            }
        }

        /**
         * Starts the detail activity with a parcel copied from the entity. On API 21 and above the
         * shop, name and amount views become shared elements under their transition names, so view
         * must be a content row. Older devices pass a null bundle and get no transition.
         */
        fun showPickDetail(pickContentEntity: PickItemEntity, view: View) {
            val optionsCompat = if (Build.VERSION.SDK_INT >= 21) {
                ActivityOptions.makeSceneTransitionAnimation(
                    parentActivity,
                    Pair.create(
                        view.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_shop),
                        parentActivity.getString(R.string.zenrovel_transition_name_pick_shop)
                    ),
                    Pair.create(
                        view.findViewById<TextView>(R.id.avt_cp_lrpcl_tv_name),
                        parentActivity.getString(R.string.zenrovel_transition_name_pick_name)
                    ),
                    Pair.create(
                        view.findViewById<AppCompatTextView>(R.id.avt_cp_lrpcl_tv_amount),
                        parentActivity.getString(R.string.zenrovel_transition_name_pick_amount)
                    )
                )
            } else {
                null
            }

            PickViewActivity.start(
                activity = parentActivity,
                parcel = PickParcel(
                    pickItemID = pickContentEntity.pickItemID,
                    brandName = pickContentEntity.brandName,
                    title = pickContentEntity.title,
                    amount = pickContentEntity.amount,
                    imageUrl = pickContentEntity.imageUrl,
                    absolute = pickContentEntity.absolute
                ),
                bundle = optionsCompat?.toBundle()
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // View type 0 (section header) inflates the section row, and every other type inflates
            // the content row.
            return if (viewType == 0) {
                ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_row_pick_section_layout,
                        parent,
                        false
                    )
                )
            } else {
                ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_row_pick_content_layout,
                        parent,
                        false
                    )
                )
            }
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Binding is skipped once the fragment is unavailable, since bindContent calls
            // getString and uses glider.
            if (isAvailable().not()) {
                return
            }
            val item = sections[position]
            if (getItemViewType(position) == 0) {
                holder.bindSection(item)
            } else {
                // A non-section row without a content item is left unbound.
                item.contentItem?.let { holder.bindContent(it, item.categoryName) }
            }
        }
    }
    //endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.pick_main_fragment, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty landing ID is treated the same as none.
        pickID = if (parentActivity.landingPickID.isNullOrEmpty()) {
            null
        } else {
            parentActivity.landingPickID
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // header view setting
        requireView().findViewById<HeaderBaseView>(R.id.avt_cp_pmf_header).actionClose {
            (activity as MainActivity).actionClose()
        }
        // winner list
        layoutManager = LinearLayoutManager(parentActivity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).layoutManager = layoutManager
        // Returning true intercepts every touch, so the user cannot scroll the winner list and it
        // moves only by auto-scroll.
        requireView().findViewById<RecyclerView>(R.id.avt_cp_pmf_rcv_winner_list).addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return true
            }
        })
        // list layout manager
        requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).setListLayoutManager(LinearLayoutManager(parentActivity))
        requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).setListHasFixedSize(false)
        requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).setListAddOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Scroll-idle is where a smooth scroll started in requestPickItems ends, so the
                // landing check runs here. It also runs after any manual scroll while an ID is
                // pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    landingDetailForScrollPosition()
                }
            }
        })
        // The list starts in LOADING. The retry action reloads only while the fragment is
        // available.
        requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).status = ComplexListView.ComplexStatus.LOADING
        requireView().findViewById<ComplexListView>(R.id.avt_cp_pmf_wrap_list).actionRetry {
            if (isAvailable()) {
                requestPickItems()
            }
        }
        // Both requests run in parallel. requestWinner depends on layoutManager, which is assigned
        // above.
        requestWinner()
        requestPickItems()
    }

    /**
     * balance setting
     */
    override fun receiveBalanceUpdate() {
        // The view can be null when an update arrives before the view exists or after it is gone,
        // and in that case the update is ignored.
        view?.findViewById<HeaderBaseView>(R.id.avt_cp_pmf_header)?.refreshBalance()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Hands the winner adapter its destroyed() call when the view goes away. Exceptions
            // are only logged, so the teardown continues.
            winnerDisplayAdapter?.destroyed()
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onDestroy -> Exception { ${e.message}" }
        }
    }

    companion object {

        /**
         * Used as the prefix of this fragment's log messages.
         */
        const val NAME = "PickMainFragment"
        const val CODE = "00000"

        fun createInstance(): PickMainFragment = PickMainFragment()
    }
}
