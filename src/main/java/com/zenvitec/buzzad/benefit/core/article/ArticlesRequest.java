/*
 * Fetches a page of articles from the server with Volley. The constructor turns its arguments into
 * query parameters and a GET URL under the server's /content/articles path before the request
 * exists, and getHeaders adds the auth headers from the shared core when the request is sent. The
 * body is decoded with the response charset and mapped by Gson onto ArticlesResponse.
 * deliverResponse then hands the articles and query key to the listener, or reports a ParseError
 * when no result object came back. Transport and HTTP errors take the separate error listener,
 * which logs them and calls onFailure.
 */
package com.zenvitec.buzzad.benefit.core.article;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.zenvitec.lib.BuzzLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

public class ArticlesRequest extends Request<ArticlesResponse> {

    public interface ArticlesRequestListener {
        void onSuccess(Collection<Article> articles, String queryKey);
        void onFailure(Response<ArticlesResponse> error);
    }

    /**
     * May be null: both the success path and the error path check it, so a null listener simply
     * drops the outcome.
     */
    final ArticlesRequestListener listener;

    public ArticlesRequest(Context context, String appId, String placementId, int pageSize, UserProfile userProfile, String queryKey, ArticleCategory[] categories, boolean isAnonymous, final ArticlesRequestListener listener) {
        // The URL and the error listener come from static helpers because they must be computed
        // inside the super call, before any instance field exists.
        super(Method.GET,
                buildUrl(buildParams(context, appId, placementId, userProfile, categories, queryKey, pageSize, isAnonymous)),
                createErrorListener(listener));
        this.listener = listener;
    }

    private static Response.ErrorListener createErrorListener(final ArticlesRequestListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BuzzLog.e("ArticlesRequest", error);
                if (listener != null) {
                    listener.onFailure(Response.<ArticlesResponse>error(error));
                }
            }
        };
    }

    /**
     * Each parameter is appended through Uri.Builder, which percent-encodes keys and values; they
     * appear in the map's iteration order.
     */
    private static String buildUrl(Map<String, String> params) {
        String baseUrl = BuzzAdBenefitCore.getServerUrl() + "/content/articles";
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();

        for (String key: params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        Uri uri = builder.build();
        return uri.toString();
    }

    /**
     * Joins with each category's toString, e.g. two categories whose toString gives A and B
     * produce A,B; a null or empty array yields null.
     */
    private static String joinCategories(ArticleCategory[] categories) {
        if (categories != null && categories.length >= 1) {
            return TextUtils.join(",", categories);
        } else {
            return null;
        }
    }

    private static Map<String, String> buildParams(Context context, String appId, String placementId, UserProfile userProfile, ArticleCategory[] categories, String queryKey, int pageSize, boolean isAnonymous) {

        ParamsBuilder paramsBuilder = new ParamsBuilder(context);

        // This method adds the anonymous key only when the flag is true; otherwise the key is left
        // out here.
        if (isAnonymous) {
            paramsBuilder.add(ParamsBuilder.Key.Anonymous, "true");
            BuzzLog.d("ArticlesRequest", "Request articles anonymously");
        }

        // Types is fixed JSON text with an empty NATIVE list, and Size carries the page size as a
        // decimal string, e.g. 20 becomes "20".
        paramsBuilder
                .add(ParamsBuilder.Key.OsVersion)
                .add(ParamsBuilder.Key.UserAgent)
                .add(ParamsBuilder.Key.AppId, appId)
                .add(ParamsBuilder.Key.UnitId, placementId)
                .add(ParamsBuilder.Key.SdkVersion)
                .add(ParamsBuilder.Key.Locale)
                .add(ParamsBuilder.Key.TimeZone)
                .add(ParamsBuilder.Key.DeviceName)
                .add(ParamsBuilder.Key.PlaceType, "0")
                .add(ParamsBuilder.Key.Types, String.format("{\"NATIVE\":[]}"))
                .add(ParamsBuilder.Key.Size, Integer.toString(pageSize))
                .categories(joinCategories(categories))
                .userProfile(userProfile)
                .queryKey(queryKey)
                .compact();
        return paramsBuilder.build();
    }

    @Override
    public Map<String, String> getHeaders() {
        BuzzAdBenefitCore core = BuzzAdBenefit.getInstance().getCore();
        return core.getRequestHeaderWithAuthToken();
    }

    @Override
    protected Response<ArticlesResponse> parseNetworkResponse(NetworkResponse response) {

        try {
            // Volley's parseCharset reads the charset from Content-Type and falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            ArticlesResponse articleResponse = gson.fromJson(json, ArticlesResponse.class);

            return Response.success(articleResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

    }

    @Override
    protected void deliverResponse(ArticlesResponse response) {
        if (listener != null) {
            // A body without a result object, such as one carrying only code and message, still
            // reaches here as a success and is turned into a ParseError failure.
            if (response != null && response.result != null) {
                listener.onSuccess(response.result.articles, response.result.queryKey);
            } else {
                Response<ArticlesResponse> error = Response.error(new ParseError());
                listener.onFailure(error);
            }
        }
    }
}
