package com.zenvitec.buzzad.benefit.core.article;

/**
 * Article categories; the request sends their lower-case names joined by commas.
 */
public enum ArticleCategory {
    ENTERTAINMENT,
    SPORTS,
    LIFESTYLE,
    TECHNOLOGY,
    BUSINESS,
    NEWS;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
