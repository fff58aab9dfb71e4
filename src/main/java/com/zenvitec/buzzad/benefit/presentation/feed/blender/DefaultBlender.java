/*
 * A Blender that interleaves ads and articles into FeedListItems according to the unit's
 * ads-per-article setting, keeping each list's own order.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.blender;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * An article after every few ads, as the unit's settings say; what is left of either follows.
 */
public class DefaultBlender implements Blender {
    private final int adsPerArticle;

    public DefaultBlender(UnitManager.BenefitSettings settings) {
        // Values below 1, such as 0, become 1, so the modulo below never divides by zero.
        this.adsPerArticle = Math.max(1, settings.getAdsPerArticle());
    }

    @Override
    public List<FeedListItem> blend(List<NativeAd> ads, List<NativeArticle> articles) {
        List<FeedListItem> items = new ArrayList<>();
        int article = 0;
        for (int ad = 0; ad < ads.size(); ad++) {
            items.add(new FeedListItem(ads.get(ad), null, null, false));
            // Example with 2 ads per article, 5 ads and 3 articles: ad0, ad1, art0, ad2, ad3,
            // art1, ad4, and then art2 from the loop that adds the remaining articles.
            if ((ad + 1) % adsPerArticle == 0 && article < articles.size()) {
                items.add(new FeedListItem(null, articles.get(article++), null, false));
            }
        }
        for (; article < articles.size(); article++) {
            items.add(new FeedListItem(null, articles.get(article), null, false));
        }
        return items;
    }
}
