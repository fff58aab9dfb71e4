/*
 * Shows a two-page pager: page 0 is an ad feed and page 1 is a news-pick list. A pair of tab
 * buttons switches between the pages, and a floating inquiry button hides or shows as the feed
 * scrolls. onCreate must load feedConfig before onViewCreated runs, because the feed preload and
 * the adapter both read it. The preload result picks the first page shown: the feed on success,
 * the news page on error. Balance pushes are passed on to the header view.
 */
package com.zenrovel.sdk.cashbutton.ui.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.BuzzFeedHelper
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.extension.isAlwaysFinishActivitiesEnabled
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView
import com.zenrovel.sdk.cashbutton.core.widget.ticker.TickerView
import com.zenrovel.sdk.cashbutton.ui.main.MainBaseFragment
import com.zenrovel.sdk.cashbutton.ui.newspick.NewsPickMainFragment
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler

/**
 * Serves as the click listener for the feed tab, the news tab and the inquiry button, all
 * registered in onViewCreated.
 */
internal class FeedMainFragment : MainBaseFragment(), View.OnClickListener {

    companion object {
        internal const val CODE = "00000"
        internal const val NAME = "FeedMainFragment"

        fun createInstance() = FeedMainFragment()
    }

    /**
     * Set in onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var feedConfig: FeedConfig

    /**
     * super.onCreate returns Unit, so run simply executes the config load after it and the block's
     * result is returned.
     */
    override fun onCreate(savedInstanceState: Bundle?): Unit = super.onCreate(savedInstanceState).run {
        feedConfig = BuzzFeedHelper.getFeedConfig(parentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.feed_main_fragment, container, false)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing the header closes the hosting activity, not just this fragment.
        requireView().findViewById<HeaderBaseView>(R.id.avt_cp_fmf_header).actionClose {
            parentActivity.actionClose()
        }

        // A new feed fragment is built on each view creation and handed to the adapter below.
        val feedFragment = FeedFragment()
        feedFragment.setFeedHeaderAnimationSettings(
            object : FeedFragment.FeedScrollListener {
                // Belongs to this listener only and starts at 0, so the first callback is measured
                // from the top.
                private var prevPositionY = 0
                override fun onScroll(positionY: Int, maxPositionY: Int) {
                    // scrolling up shows the inquiry button, scrolling down hides it
                    val diff = prevPositionY - positionY
                    // For example, a previous position of 300 and a new one of 280 give a diff of
                    // 20, which shows the button. A new position of 295 gives a diff of 5, which
                    // leaves the button unchanged.
                    if (diff > 10) {
                        this@FeedMainFragment.setFeedScrollDown(false)
                    } else if (diff < -10) {
                        this@FeedMainFragment.setFeedScrollDown(true)
                    }
                    // Updated on every callback, so the ±10 threshold applies between consecutive
                    // callbacks. Slow scrolling of 10 px or less per callback never toggles the
                    // button.
                    prevPositionY = positionY
                }
            },
            0,
        )

        // childFragmentManager makes both pages child fragments of this one.
        val pagerAdapter = ScreenSlidePagerAdapter(childFragmentManager, feedFragment)
        requireView().findViewById<ViewPager>(R.id.avt_cp_cfhl_vp_content).apply {
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
                override fun onPageScrollStateChanged(state: Int) = Unit
                // The tab button for the selected page is disabled and the other is enabled. The
                // feed header shows only on page 0.
                override fun onPageSelected(position: Int) {
                    pagerAdapter.refresh(position)
                    requireView().findViewById<Button>(R.id.avt_cp_cfhl_button_feed).apply { isEnabled = position == 1 }
                    requireView().findViewById<Button>(R.id.avt_cp_cfhl_button_news).apply { isEnabled = position == 0 }
                    requireView().findViewById<LinearLayout>(R.id.avt_cp_cfhl_feed_header).toVisible(position == 0)
                }
            })
        }

        // The inquiry button starts out visible, matching the not-scrolled-down state.
        requireView().findViewById<Button>(R.id.avt_cp_cfhl_feed_inquiry).apply { toVisible(true) }
        requireView().findViewById<Button>(R.id.avt_cp_cfhl_button_feed).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_cfhl_button_news).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_cfhl_feed_inquiry).setOnClickListener(this)
        // Each callback touches the view only while isAvailable holds, since requireView throws
        // when the fragment has no view.
        FeedHandler(feedConfig).preload(
            object : FeedHandler.FeedPreloadListener {
                override fun onPreloaded() {
                    if (isAvailable) {
                        // Jumps without animation so the user never sees a slide to the first
                        // page.
                        requireView().findViewById<ViewPager>(R.id.avt_cp_cfhl_vp_content).setCurrentItem(0, false)
                    }
                }

                override fun onError(adError: AdError?) {
                    // adError may be null. The safe call then logs "null" as the message.
                    LogTracer.e { "FeedMainFragment -> FeedHandler -> onError -> { ${adError?.message} }" }
                    if (isAvailable) {
                        requireView().findViewById<ViewPager>(R.id.avt_cp_cfhl_vp_content).setCurrentItem(1, false)
                    }
                }
            },
        )
        // Warns the user when the parent activity reports the always-finish-activities setting as
        // enabled.
        if (isAvailable && parentActivity.isAlwaysFinishActivitiesEnabled) {
            MessageDialogHelper.confirm(parentActivity, R.string.zenrovel_string_message_is_always_activity_finished_on_warn_text_2).show()
        }
    }

    private var isFeedScrollDown = false

    /**
     * Passing true hides the inquiry button and passing false shows it.
     */
    private fun setFeedScrollDown(feedScrollDown: Boolean) {
        isFeedScrollDown = feedScrollDown
        requireView().findViewById<Button>(R.id.avt_cp_cfhl_feed_inquiry).toVisible(!feedScrollDown)
    }

    /**
     * Changes the ticker only while it is visible. A hidden ticker keeps its old text and does not
     * store the value.
     */
    fun feedTotalReward(reward: String) {
        val visibility = requireView().findViewById<TickerView>(R.id.avt_cp_cfhl_tv_total_reward).visibility == View.VISIBLE
        if (visibility) {
            requireView().findViewById<TickerView>(R.id.avt_cp_cfhl_tv_total_reward).text = reward
        }
    }

    override fun onClick(view: View?) {
        // A null view carries no id, so the click is ignored.
        if (view == null) {
            return
        }

        if (view.id == R.id.avt_cp_cfhl_feed_inquiry) {
            BuzzFeedHelper.showInquiryPage(view.context)
        } else {
            // Any other id falls back to page 0, the feed.
            val currentPosition = when (view.id) {
                R.id.avt_cp_cfhl_button_feed -> 0
                R.id.avt_cp_cfhl_button_news -> 1
                else -> 0
            }
            // Opening the news page hides the inquiry button, and opening the feed shows it again.
            setFeedScrollDown(currentPosition == 1)
            // Animated, unlike the jumps made after preload.
            requireView().findViewById<ViewPager>(R.id.avt_cp_cfhl_vp_content).setCurrentItem(currentPosition, true)
        }
    }

    override fun receiveBalanceUpdate() {
        // A missing view or header is skipped.
        val header: HeaderBaseView? = view?.findViewById(R.id.avt_cp_fmf_header)
        // Only the header's balance is refreshed. The pages are left as they are.
        header?.refreshBalance()
    }

    override fun receiveOnMark() {
        // Any exception from updateMark is logged and not passed on to the caller.
        try {
            updateMark()
        } catch (e: java.lang.Exception) {
            LogTracer.e { "FeedMainFragment -> receiveOnMark -> Exception { ${e.message}" }
        }
    }

    private fun updateMark() {}

    /**
     * An inner class so it can reach requireView, feedConfig and isAvailable on the enclosing
     * fragment.
     */
    private inner class ScreenSlidePagerAdapter(fm: FragmentManager, _feedFragment: FeedFragment) : FragmentPagerAdapter(fm) {

        /**
         * Becomes true only after the posted runnable in getItem has run.
         */
        var initialized = false
        val feedFragment: FeedFragment = _feedFragment
        /**
         * One news fragment is created per adapter and returned for every request for page 1.
         */
        val newsPickFragment = NewsPickMainFragment()

        /**
         * Fixed at two pages, so positions are only ever 0 or 1.
         */
        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> {
                // Set on a later message-loop pass, after the pager has taken page 0; the feed gets
                // its config then, once its view exists.
                requireView().findViewById<ViewPager>(R.id.avt_cp_cfhl_vp_content).post {
                    initialized = true
                    feedFragment.init(feedConfig)
                }
                feedFragment
            }

            else -> newsPickFragment
        }

        /**
         * Only the news page is reloaded when selected. Selecting the feed page does nothing here.
         */
        fun refresh(position: Int) {
            if (position == 1 && isAvailable) {
                newsPickFragment.refresh()
            }
        }
    }
}
