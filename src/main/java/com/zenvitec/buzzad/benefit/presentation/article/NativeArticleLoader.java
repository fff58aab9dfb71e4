/*
 * Requests a unit's articles through the SDK core's shared request queue and hands them back
 * wrapped as NativeArticle objects. loadArticles builds an ArticlesRequest from the core's
 * context, package name, user profile and anonymity state, and passes the stored queryKey as a
 * paging cursor. On success the reply's next key replaces that cursor, so the following call
 * continues after this page. Passing invalidate clears the cursor first, so the request starts
 * again from the first page.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.article.ArticleCategory;
import com.zenvitec.buzzad.benefit.core.article.ArticlesRequest;
import com.zenvitec.buzzad.benefit.core.article.ArticlesResponse;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.models.Article;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads a unit's articles page by page; each load goes on from the last page unless it
 * invalidates what was loaded.
 */
public class NativeArticleLoader {
    private final String unitId;
    /**
     * Paging cursor taken from the last successful reply; null means the next request asks for the
     * first page.
     */
    private String queryKey;

    public interface OnArticlesLoadedListener {
        void onArticlesLoaded(Collection<NativeArticle> nativeArticles);

        void onLoadError(AdError adError);
    }

    public NativeArticleLoader(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Returns as soon as the request is queued; the listener is called later from the request's
     * callbacks. size and categories go into the request unchanged.
     */
    public void loadArticles(final OnArticlesLoadedListener listener, int size, ArticleCategory[] categories, boolean invalidate) {
        if (invalidate) {
            queryKey = null;
        }
        Context context = BuzzAdBenefit.getInstance().getCore().getContext();
        AuthManager authManager = BuzzAdBenefit.getInstance().getCore().getAuthManager();
        BuzzAdBenefit.getInstance().getCore().getRequestQueue().add(new ArticlesRequest(context, context.getPackageName(), unitId,
                size, authManager.getUserProfile(), queryKey, categories, new IsAnonymousUsecase(authManager).execute(),
                new ArticlesRequest.ArticlesRequestListener() {
                    @Override
                    public void onSuccess(Collection<Article> articles, String nextQueryKey) {
                        // The cursor is stored before the listener runs, so a load started from
                        // inside the listener already continues after this page.
                        queryKey = nextQueryKey;
                        List<NativeArticle> nativeArticles = new ArrayList<>();
                        for (Article article : articles) {
                            nativeArticles.add(new NativeArticle(article));
                        }
                        listener.onArticlesLoaded(nativeArticles);
                    }

                    @Override
                    public void onFailure(Response<ArticlesResponse> error) {
                        // A failure leaves the cursor as it was, so a retry asks for the same page
                        // again.
                        listener.onLoadError(new AdError(error.error));
                    }
                }));
    }
}
