/*
 * Supplies the feed header view and pushes a reward total to the hosting MainActivity.
 * onCreateView inflates the header and remembers the context when it is a MainActivity. onBindView
 * later converts the reward item count through BuzzFeedHelper and sends the result to that
 * activity.
 */
package com.zenrovel.sdk.cashbutton.ui.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.BuzzFeedHelper
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter

internal class CustomFeedHeaderViewAdapter : FeedHeaderViewAdapter {
    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        if (context is MainActivity) {
            this.activity = context
        }
        
        LogTracer.i { "Buzz -> context : $context" }
        
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(
            R.layout.component_feed_header_layout,
            parent, false
        )
    }
    
    override fun onBindView(view: View, numRewardItems: Int) {
        this.activity?.feedTotalReward(BuzzFeedHelper.getRewardExchangeCash(numRewardItems))
    }
    
    /**
     * Stays null until onCreateView runs with a MainActivity context; while it is null, onBindView
     * does nothing.
     */
    internal var activity: MainActivity? = null
}
