/*
 * Owns one WebView sized to the ad area and links it to the banner and its AdListener. setting()
 * supplies those two, request() fetches and renders an ad, and the bridge methods call page
 * functions as viewability changes. The listener learns success, fail or error from the server's
 * answer, and gets a click event for each link followed. onPause, onResume and onDestroy pass the
 * host's lifecycle on to the WebView.
 */
package ad.sdk.core.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mmc.man.data.AdData;

import org.json.JSONObject;

import java.io.InputStream;

import ad.banner.AdBannerView;
import ad.request.AdCallStore;
import ad.sdk.core.AdConstants;
import ad.sdk.core.AdLog;
import app.ad.parser.JsonResponseParser;
import app.ad.request.ConnectionListener;
import app.ad.request.NetworkRequest;
import f.h.a.network.RequestTask;
import sdk.ads.api.AdListener;

/**
 * The banner's web view. request() asks the ad server for an ad ({DOMAIN}/get_ad.adsvc with the
 * encoded base parameters); an answer {"ad": {"type", "html", "viewability_time", "mraid"}} is
 * shown in the web view and reported as success, one without "ad" as a failure with its "result"
 * code. A link followed in the ad opens in the browser and is reported as a "click" event. The
 * bridge calls hand viewability to the page's script. webloading_timeout is the init info's
 * response_time in ms.
 */
public class WebConfig {
    /**
     * Static, so one value is shared by every banner; it defaults to 3000 ms.
     */
    public static int webloading_timeout = 3000;

    private final Context context;
    private final AdData adData;
    private final WebView webView;
    private AdBannerView banner;
    private AdListener listener;

    public WebConfig(Context context, AdData adData) {
        this.context = context;
        this.adData = adData;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        float density = context.getResources().getDisplayMetrics().density;
        // The ad area is in dp, so it is scaled by density and truncated, e.g. 320 x 50 at density
        // 3.0 gives 960 x 150 px.
        webView.setLayoutParams(new ViewGroup.LayoutParams((int) (adData.getAdAreaWidth() * density),
                (int) (adData.getAdAreaHeight() * density)));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // NEW_TASK lets the browser start from a context that may not be an activity;
                // returning true keeps the WebView from loading the link itself.
                WebConfig.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                listener.onAdEvent(banner, WebConfig.this.adData.getId(), "click", "200", url);
                return true;
            }
        });
    }

    /**
     * Must run before request() and before any link is followed, since the click and request
     * callbacks use banner and listener.
     */
    public void setting(AdBannerView banner, String usedBackgroundCheck, AdListener listener) {
        this.banner = banner;
        this.listener = listener;
    }

    public View getWebviewArea() {
        return webView;
    }

    public void request(String baseParam, String sspParam, AdData ad, String adid, Handler handler) {
        NetworkRequest request = new NetworkRequest();
        request.setContext(context);
        request.setAdData(ad);
        request.setUrl(AdConstants.DOMAIN + "/get_ad.adsvc/?m_i=" + baseParam + "&e_version=2");
        // The parser keeps the whole answer even when "ad" is missing, so the fail path can still
        // read its "result" code.
        request.setParser(new JsonResponseParser() {
            private JSONObject answer;

            @Override
            public boolean doParser(Context context, InputStream response) throws Exception {
                answer = new JSONObject(convertStreamToString(response));
                return getJsonObjectOrNull(answer, "ad") != null;
            }

            @Override
            public Object getResult() {
                return answer;
            }
        });
        request.setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnection(Context ctx, NetworkRequest.RequestResult result, NetworkRequest request, Message msg) {
                JSONObject answer = (JSONObject) request.getResult();
                if (result == NetworkRequest.RequestResult.NETWORK_SUCCESS) {
                    JSONObject ad = answer.optJSONObject("ad");
                    // The ad server's domain is the base URL, so relative links in the ad's html
                    // resolve against it.
                    webView.loadDataWithBaseURL(AdConstants.DOMAIN, ad.optString("html"), "text/html", "UTF-8", null);
                    // Runs only on a success, before the listener hears of it.
                    new AdCallStore().setAdCallNextTime(context, adData);
                    listener.onAdSuccessCode(banner, adData.getId(), ad.optString("type"), "200", answer.toString());
                    // optInt gives 0 for a missing key, so an answer without "mraid" is treated as
                    // a non-MRAID ad.
                    banner.checkViewability(ad.optInt("viewability_time"), ad.optInt("mraid") == 1);
                } else if (result == NetworkRequest.RequestResult.NETWORK_DATA_NULL) {
                    listener.onAdFailCode(banner, adData.getId(), "noad", answer.optString("result"), answer.toString());
                } else {
                    // The code passed on is the enum constant's name.
                    listener.onAdErrorCode(banner, adData.getId(), "error", result.name(), "");
                }
            }

            @Override
            public void onInternetNotSupport(Context ctx, NetworkRequest request, Message msg) {
                // Reported with code "1000" when the device has no usable network.
                listener.onAdErrorCode(banner, adData.getId(), "devicenetworkerror", "1000", "");
            }
        });
        AdLog.d("WebConfig request : " + request.getUrlString());
        new RequestTask(context, handler, false, false).request(request);
    }

    /** Hands fresh request parameters to the page's script. */
    public void setDate(String baseParam, String sspParam) {
        // Both values go to the page as single-quoted JavaScript string literals.
        bridge("setAdParams", "'" + baseParam + "','" + sspParam + "'");
    }

    public void bridgeMraidSetViewable(boolean viewable) {
        bridge("mraidSetViewable", String.valueOf(viewable));
    }

    public void bridgeViewabilityCall() {
        bridge("viewabilityCall", "");
    }

    public void bridgeExposureEvent(int percent) {
        bridge("exposureEvent", String.valueOf(percent));
    }

    /** Calls function(args) in the page when the page defines it. */
    private void bridge(String function, String args) {
        AdLog.d("WebConfig bridge : " + function + "(" + args + ")");
        // The typeof guard makes the call a no-op on pages that lack the function; its result is
        // discarded through the null callback.
        webView.evaluateJavascript("typeof " + function + " == 'function' && " + function + "(" + args + ")", null);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
