/*
 * Gson target for the articles reply: top-level code and message, and a result object holding the
 * article collection and the query_key passed on to the listener.
 */
package com.zenvitec.buzzad.benefit.core.article;

import com.zenvitec.buzzad.benefit.core.models.Article;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public class ArticlesResponse {

    @SerializedName("code")
    int code;

    @SerializedName("message")
    String message;

    public static class Result {

        @SerializedName("articles")
        Collection<Article> articles;

        @SerializedName("query_key")
        String queryKey;
    }

    @SerializedName("result")
    Result result;
}
