package com.zenvitec.buzzad.benefit.presentation.feed.article;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;

/**
 * Makes and binds the rows of a feed's articles. The feed's list asks it for rows and binds them
 * by NativeArticle, not by position.
 */
public abstract class ArticlesAdapter<T extends ArticlesAdapter.ArticleViewHolder> extends RecyclerView.Adapter<T> {
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public ArticleViewHolder(View view) {
            super(view);
        }
    }

    public abstract void onBindViewHolder(@NonNull ArticleViewHolder holder, NativeArticle nativeArticle);

    /**
     * Position-based binding does nothing; the feed binds by NativeArticle.
     */
    @Override
    @Deprecated
    public void onBindViewHolder(@NonNull T holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
