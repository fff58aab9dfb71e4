/*
 * Wraps one loaded Article for the presentation layer; the article loader creates these and
 * article views read the creative, title and description from them.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import com.zenvitec.buzzad.benefit.core.models.Article;

/**
 * One article of a unit's feed.
 */
public class NativeArticle {
    private final Article article;

    public NativeArticle(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return article;
    }
}
