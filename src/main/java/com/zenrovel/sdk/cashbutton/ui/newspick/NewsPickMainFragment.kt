/*
 * Shows a paged list of news items and dims the ones whose IDs are in the rewarded list stored in
 * PrefRepository. onViewCreated sets up the ComplexListView, then loads page 1 through
 * requestNewsPicks. Each successful ApiNews response moves currentPage and hasMore forward and
 * passes the page to the adapter, which replaces its items for page 1 and appends them for later
 * pages. Near the end of the list, the scroll listener requests the next page while hasMore is
 * true. A failure switches the list to ERROR, and the retry action requests the same page again.
 */
package com.zenrovel.sdk.cashbutton.ui.newspick

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.network.response.news.ResNewsList
import com.zenrovel.sdk.cashbutton.core.entity.network.response.news.item.NewsItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NewsPickViewParcel
import com.zenrovel.sdk.cashbutton.core.extension.toPX
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.itemdecoration.VerticalDividerItemDecoration
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.RecyclerViewScroller
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiNews
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.ui.main.MainBaseFragment

internal class NewsPickMainFragment : MainBaseFragment() {
    //----------------------------------------------------------------------------------------------
    // - (companion) define object(s)
    //----------------------------------------------------------------------------------------------
    companion object {
        const val NAME = "NewsPickMainFragment"
        const val CODE = "00000"

        /**
         * Creates the fragment with no arguments, so it needs no Bundle setup.
         */
        fun createInstance(): NewsPickMainFragment {
            return NewsPickMainFragment()
        }
    }

    //----------------------------------------------------------------------------------------------
    // - define variable(s)
    //----------------------------------------------------------------------------------------------
    private var rewarded = PrefRepository.NewsPick.rewarded
    /**
     * A single adapter lives as long as the fragment, so items gathered from earlier pages survive
     * view updates.
     */
    private val mAdapter = NewsPickListAdapter()

    //----------------------------------------------------------------------------------------------
    // - (override) MainBaseFragment
    //----------------------------------------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.news_pick_main_fragment, container, false)
    }

    /**
     * Any exception from updateMark is logged and not passed on to the caller.
     */
    override fun receiveOnMark() {
        try {
            updateMark()
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> receiveOnMark -> Exception { ${e.message}" }
        }
    }

    override fun receiveBalanceUpdate() {

    }

    override fun onResume() {
        super.onResume()
        // The rewarded IDs are read again on every resume and all rows are rebound, so changes
        // stored while the fragment was paused show up as dimmed rows.
        rewarded = PrefRepository.NewsPick.rewarded
        mAdapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* List Setting */
        val listLayoutManager = LinearLayoutManager(parentActivity)
        // onLoadMore only schedules a request when hasMore is true. The request runs 1000 ms later
        // and checks isAvailable again at that point, because the fragment may no longer be usable
        // by then.
        val listAddScroll = object : RecyclerViewScroller(listLayoutManager) {
            override fun onLoadMore(currPage: Int, totalItemsCount: Int, recyclerView: RecyclerView) {
                if (hasMore) {
                    Handler().postDelayed({ if (isAvailable) requestNewsPicks() }, 1000)
                }
            }
        }
        requireView().findViewById<ComplexListView>(R.id.avt_cp_npmf_wrap_list).setListLayoutManager(listLayoutManager)
        requireView().findViewById<ComplexListView>(R.id.avt_cp_npmf_wrap_list).setListAddOnScrollListener(listAddScroll)
        requireView().findViewById<ComplexListView>(R.id.avt_cp_npmf_wrap_list).setListHasFixedSize(false)
        requireView().findViewById<ComplexListView>(R.id.avt_cp_npmf_wrap_list).setListAdapter(mAdapter)
        // The divider spacing is 11 converted to pixels by toPX, rounded down to an Int.
        requireView().findViewById<ComplexListView>(R.id.avt_cp_npmf_wrap_list).setListAddItemDecoration(VerticalDividerItemDecoration(parentActivity, R.drawable.avtcb_d_v_l_dfe4e9_s24_t5_b5, 11.toPX.toInt(), false))
        // The list starts in LOADING so something is shown before the first response arrives.
        requireView().findViewById<ComplexListView>(R.id.avt_cp_npmf_wrap_list).status = ComplexListView.ComplexStatus.LOADING
        // A failed request does not change currentPage, so retry asks for the same page that
        // failed.
        requireView().findViewById<ComplexListView>(R.id.avt_cp_npmf_wrap_list).actionRetry {
            if (isAvailable) {
                requestNewsPicks()
            }
        }

        /* Initialize */
        updateMark()
        // The first call uses currentPage 1, so the adapter clears its list when this page
        // arrives.
        requestNewsPicks()
    }

    //----------------------------------------------------------------------------------------------
    // - define internal method(s)
    //----------------------------------------------------------------------------------------------
    private fun updateMark() {
    }

    /**
     * Once this becomes false, requestNewsPicks returns at once, and neither scrolling nor retry
     * fetches another page.
     */
    var hasMore = true // 더 가져오기 여부
    /**
     * Holds the next page to request. It is set from the server's page number, not by counting
     * calls.
     */
    private var currentPage = 1 // 현재 페이지

    internal fun requestNewsPicks() {
        if (!hasMore) {
            LogTracer.i() { "NewsPickMainFragment -> requestNewsPicks hasMore $hasMore" }
            return
        }

        LogTracer.i() { "NewsPickMainFragment -> requestNewsPicks currentPage : $currentPage, hasMore : $hasMore" }

        // The loading dialog is dismissed in both callbacks, but only while isAvailable is true.
        loadingDialog.show()
        ApiNews.getNewsList(currentPage, object : IEnvelopeCallback<ResNewsList> {
            override fun onSuccess(response: ResNewsList) {
                if (isAvailable) {
                    //곧바로 current page +1
                    currentPage = response.page + 1
                    // hasMore comes straight from the server, which decides when paging stops.
                    hasMore = response.hasMore
                    // Only page 1 clears the list. For example, a response with page 3 sets
                    // currentPage to 4 and appends its items after the ones already shown.
                    mAdapter.setList(response.page == 1, response)
                    loadingDialog.dismiss()
                }
            }

            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable) {
                    // The list switches to ERROR so the retry action is offered.
                    requireView().findViewById<ComplexListView>(R.id.avt_cp_npmf_wrap_list).status = ComplexListView.ComplexStatus.ERROR
                    loadingDialog.dismiss()
                    // The failure is logged after the list has switched to its retry state.
                    LogTracer.e() { "$NAME -> requestNewsPicks -> failure $failure" }
                }
            }
        })
    }

    /**
     * Only writes a log line; it does not reset paging or reload anything.
     */
    fun refresh() {
        LogTracer.i() { "$NAME -> requestNewsPicks -> refresh()" }
    }

    //------------------------------------------------------------------------------------------------
    // - define inner object(s)
    //------------------------------------------------------------------------------------------------
    internal inner class NewsPickListAdapter() : RecyclerView.Adapter<NewsPickListAdapter.ItemViewHolder>() {
        override fun getItemCount() = newsItems.size
        /**
         * Holds the latest response. Its cash and scroll values are used by the click handler on
         * every row, including rows that came from earlier pages.
         */
        var resNewsList: ResNewsList? = null
        var newsItems: MutableList<NewsItemEntity> = mutableListOf()

        /**
         * The clear flag decides between replacing the items and appending to them.
         * notifyDataSetChanged rebinds the whole list either way.
         */
        fun setList(clear: Boolean = false, resNewsList: ResNewsList) {
            this.resNewsList = resNewsList
            if (clear) {
                newsItems.clear()
            }
            newsItems.addAll(resNewsList.newsItems)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_row_news_pick_layout, parent, false)
            return ItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            if (isAvailable) {
                // Rows are bound only while the fragment is available; otherwise the holder keeps
                // its earlier content.
                holder.bindView(newsItems[position], position)
            }
        }

        internal inner class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

            fun bindView(entity: NewsItemEntity, position: Int) {
                // Rows whose newsID is in rewarded are drawn at 30% opacity.
                containerView.alpha = if (isRewarded(position)) {
                    0.3f
                } else {
                    1f
                }
                containerView.findViewById<TextView>(R.id.avt_cp_lrnpl_tv_title).text = entity.title
                containerView.findViewById<TextView>(R.id.avt_cp_lrnpl_tv_group).text = entity.author
                // A missing pubDate leaves the date field unchanged; otherwise the date is
                // formatted as year.month.day hour:minute.
                entity.pubDate?.let {
                    containerView.findViewById<TextView>(R.id.avt_cp_lrnpl_tv_date).text = it.toString("yyyy.MM.dd HH:mm")
                }
                // The thumbnail is center-cropped, and the coin drawable is shown if loading
                // fails.
                glider.load(entity.image)
                        .centerCrop()
                        .error(R.drawable.avtcb_vd_coin_16x16)
                        .into(containerView.findViewById<ImageView>(R.id.avt_cp_lrnpl_iv_thumbnail))

                // clipToOutline exists only from Lollipop on, so older devices show the thumbnail
                // without clipping.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    containerView.findViewById<ImageView>(R.id.avt_cp_lrnpl_iv_thumbnail).clipToOutline = true
                }
                // The loading row shows only on the last item while more pages remain. For
                // example, with 20 items it shows at position 19 while hasMore is true.
                containerView.findViewById<RelativeLayout>(R.id.avt_cp_lrnpl_ly_loading).toVisible((position == itemCount - 1) && hasMore)
                containerView.setOnClickListener {
                    // Clicking does nothing until at least one response has been stored.
                    resNewsList?.let {
                        val parcel = NewsPickViewParcel(entity.newsID, it.cash, it.scroll)
                        NewsPickViewActivity.start(parentActivity, parcel)
                    }
                }
            }
        }

        /**
         * Checks the row's newsID against the rewarded list in its current state, which is read
         * again on each resume.
         */
        private fun isRewarded(position: Int): Boolean {
            return rewarded.contains(newsItems[position].newsID)
        }
    }
}
