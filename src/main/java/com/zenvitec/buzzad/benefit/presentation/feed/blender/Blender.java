package com.zenvitec.buzzad.benefit.presentation.feed.blender;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.List;

/**
 * Puts a page of ads and articles into the order the feed shows them in.
 */
public interface Blender {
    List<FeedListItem> blend(List<NativeAd> ads, List<NativeArticle> articles);
}
