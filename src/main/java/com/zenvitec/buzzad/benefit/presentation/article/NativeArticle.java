package com.zenvitec.buzzad.benefit.presentation.article;

import com.zenvitec.buzzad.benefit.core.models.Article;

/**
 * One article of a unit's feed.
 */
public class NativeArticle {
    private final String unitId;
    private final Article article;

    public NativeArticle(String unitId, Article article) {
        this.unitId = unitId;
        this.article = article;
    }

    public String getUnitId() {
        return unitId;
    }

    public Article getArticle() {
        return article;
    }
}
