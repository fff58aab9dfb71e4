/*
 * The feed's default ArticlesAdapter. It inflates the feed article layout and binds a
 * NativeArticle's creative, title and description into it. Clicks are left to the
 * NativeArticleView, which opens the article's click URL in the browser.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;

import java.util.Arrays;

/**
 * The feed's row for an article: media, title and description, each opening the article.
 */
public class DefaultArticlesAdapter extends ArticlesAdapter<ArticlesAdapter.ArticleViewHolder> {
    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a NativeArticleView, because binding casts holder.itemView to
        // that class.
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_view_feed_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, NativeArticle nativeArticle) {
        NativeArticleView view = (NativeArticleView) holder.itemView;
        Article article = nativeArticle.getArticle();
        MediaView mediaView = view.findViewById(R.id.mediaView);
        TextView title = view.findViewById(R.id.textTitle);
        TextView description = view.findViewById(R.id.textDescription);
        mediaView.setCreative(article.getCreative());
        title.setText(article.getTitle());
        description.setText(article.getDescription());
        // The article is set before the click targets. Because a click reads the article when it
        // happens, a recycled row opens the article it was last bound to.
        view.setNativeArticle(nativeArticle);
        view.setClickableViews(Arrays.<View>asList(mediaView, title, description));
    }
}
