/*
 * The feed's default FeedHeaderViewAdapter. onCreateView inflates the header layout without
 * attaching it to the parent, and onBindView writes the given reward into the header's text.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/**
 * The feed's header: the reward still to be had in the feed.
 */
public class DefaultFeedHeaderViewAdapter implements FeedHeaderViewAdapter {
    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.bz_view_feed_header, parent, false);
    }

    @Override
    public void onBindView(View view, int reward) {
        TextView rewardText = view.findViewById(R.id.feedHeaderRewardText);
        // The reward is passed as the format argument of the header string resource, and the
        // formatted text replaces the text view's content on every bind.
        rewardText.setText(view.getContext().getString(R.string.bz_feed_header_reward, reward));
    }
}
