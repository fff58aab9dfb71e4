/*
 * Interstitial ad dialog that gets ad JSON from a server request, a preference cache, a mediation
 * adapter or a stored shortcut-ad list, then builds one of several layouts and shows itself.
 * Usage: construct, call the optional setters, call build() to size the window and work out
 * shortcutMode, call loadAd() to preload, then call show() to render. Cached data, its save time,
 * the popup type and the shortcut flags live in SpManager preferences, so separate instances share
 * them. Clicks open links through Utils.getBrowserPackageName, and adCallback receives load, open,
 * click and close events.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.fennera.db.BaconDB;
import com.fennera.manager.AdapterObject;
import com.fennera.manager.BlurTransformation;
import com.fennera.manager.LogPrint;
import com.fennera.manager.FenneraHttpService;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InterstitialDialog class
 *
 */
public class InterstitialDialog extends Dialog implements View.OnClickListener{

    /**
     * Set to true by whichever Target delivers the sharp bitmap, so the 500 ms fallback in
     * onPrepareLoad does not load the image a second time.
     */
    private boolean imageLoaded;
    /**
     * Built lazily in renderAd and also used by the image callback classes, so it stays null until
     * the first image layout is rendered.
     */
    Picasso imageLoader;

    /**
     * Seconds value sent with a playback report; set from the full duration on completion or from
     * the current position on skip.
     */
    private String chargeSec;
    /**
     * Decoded "cUrl" from the video ad; when it is empty, reportPlayback sends nothing.
     */
    private String reportUrl;

    /**
     * Seconds counted by startSkipCountdown, reset to 0 each time playback starts.
     */
    private int playedSeconds;
    /**
     * Created on the first countdown and shared with screenReceiver, which clears its pending
     * ticks when the screen turns off.
     */
    private Handler handler;

    private WebView topWebView;
    private LinearLayout bannerLayout;
    private RelativeLayout fullImageLayout;
    private ProgressBar progressBar;

    private VideoView videoView;
    private TextView skipText;

    private String playUrl;

    /**
     * Set only by setType(FULL); the constructors size the window from the stored popup type
     * instead.
     */
    private boolean fullType;

    /**
     * Width and height come from the popup kind: full type uses the whole display, SMALL uses
     * 300x300 dp, and every other type uses the display less 60 dp of width and 120 dp of height.
     * If 60 dp converts to 180 px and 120 dp to 360 px, a 1080x2160 display gives 900x1800, and
     * the navigation bar height is then subtracted when needsSoftNavigation is true.
     */
    private void applyWindowSize(boolean fullType) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Without a window nothing is changed, so the dialog keeps its theme size.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (fullType) {
                params.width = displayMetrics.widthPixels;
                params.height = displayMetrics.heightPixels;
            } else {
                if (popupType.equals(Key.INTERSTITIAL_TYPE.SMALL.toString())) {
                    params.width = Utils.convertDpToPx(context, 300);
                    params.height = Utils.convertDpToPx(context, 300);
                } else {
                    params.width = displayMetrics.widthPixels - Utils.convertDpToPx(context, 60);
                    params.height = displayMetrics.heightPixels - Utils.convertDpToPx(context, 120);

                    if (needsSoftNavigation()) {
                        int navigationBarHeight = Utils.getNavigationBarHeight(context);
                        params.height -= navigationBarHeight;
                    }
                }
            }

            int h = params.height;
            int w = params.width;

            // A negative stored value means no dim amount was set, and 0.6 is used instead.
            float dimAmount = SpManager.getFloat(context);
            if (dimAmount < 0)
                dimAmount = 0.6f;

            params.dimAmount = dimAmount;

            // Flags are only added here, so a window that once got FLAG_FULLSCREEN keeps it
            // through a later non-full call.
            getWindow().addFlags(fullType ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            getWindow().setAttributes(params);
        }
    }

    /**
     * prepareAd
     */
    protected void prepareAd() {
        // Waits for the SDK instance by retrying every 1000 ms until FenneraSDK.get returns
        // non-null. Only then does it clear the shared cache, size the window and work out
        // shortcutMode. Because of this, build() may return before the preparation has run.
        if (FenneraSDK.get(context) == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareAd();
                }
            }, 1000);
            return;
        }

        // Clearing the shared cache here means JSON preloaded by an earlier dialog instance is not
        // shown by this one.
        SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", "");

        applyWindowSize(fullType);

        // fetchAd, show and isLoaded all read the shortcutMode value worked out here.
        updateShortcutState();
    }

    protected void refreshLayout(boolean fullType) {
        // Reapplies the size for the given type and works out shortcut mode again, for example
        // after setType has changed the stored popup type.
        applyWindowSize(fullType);

        updateShortcutState();
    }

    /**
     * Checks its sources in a fixed order: the shortcut list, then cache expiry, then the cached
     * JSON, then network availability, and last a server request. With isPreLoad true it only
     * reports readiness; with false it renders. Each branch that handles the request returns, so
     * at most one source is used per call.
     */
    protected void fetchAd(final boolean isPreLoad) {
        // renderAd sets the visible flag to the opposite of isBaconAd, so shortcut and regular ads
        // take turns: after a shortcut ad the flag is false and the next fetch goes to the regular
        // path.
        if (shortcutMode && SpManager.getBoolean(context, "Key.BACON_INTERSTITIAL_VISIBLE")) {
            String baconUrlList = SpManager.getString(context, "Key.BACON_URL_LIST_DATA");

            if (isPreLoad) {
                // When the list has no entries, shortcut mode is switched off and the flag is
                // saved as false, and the call carries on into the regular path below.
                if (Utils.getBaconCount(baconUrlList) < 1) {
                    shortcutMode = false;
                    SpManager.setBoolean(context, "Key.BACON_INTERSTITIAL_VISIBLE", false);
                } else {
                    if (adCallback != null)
                        adCallback.onLoadedAdInfo(true, "");
                    return;
                }
            } else {
                // If the list is empty or the random pick is empty, the show path also falls
                // through to the regular cache and request.
                if (!TextUtils.isEmpty(baconUrlList)) {
                    String baconData = Utils.getRandomBacon(baconUrlList);
                    if (!TextUtils.isEmpty(baconData)) {
                        try {
                            JSONObject object = new JSONObject(baconData);
                            renderAd(object, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The method returns even if parsing failed, so a malformed shortcut entry
                        // produces no callback.
                        return;
                    }
                }
            }
        }

        long saveTime = SpManager.getLong(context, "Key.INTERSTITIAL_CACHE_DATA_TIME");
        // The cache lasts one hour, 3,600,000 ms: data saved at time T is still used at
        // T+3,600,000 and cleared from T+3,600,001 on.
        if (System.currentTimeMillis() > saveTime + 1000 * 60 * 60) {
            SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", "");
        }

        final String cacheData = SpManager.getString(context, "Key.INTERSTITIAL_CACHE_DATA");
        if (!TextUtils.isEmpty(cacheData)) {
            // A preload with valid cached data reports success and sends no request.
            if (isPreLoad) {
                if (adCallback != null)
                    adCallback.onLoadedAdInfo(true, "");
                dismiss();
            } else {
                // Rendering is posted to the main looper, and the cache is emptied after rendering
                // so the same JSON is shown once; parse errors are dropped without a callback.
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(cacheData);
                            renderAd(jsonObject, false);
                            SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", "");
                        } catch (final JSONException e) {
                            final String error = e.toString();
                        }
                    }
                });
            }
            return;
        }

        // Without a callback on a real show, the host is finished, which needs an Activity
        // context. No request is sent in either case.
        if (!Utils.isConnectNetwork(context)) {
            if (adCallback != null) {
                adCallback.onLoadedAdInfo(false, "noConnectNetwork");
                dismiss();
            } else {
                dismiss();
                if (!isPreLoad)
                    ((Activity) context).finish();
            }
            return;
        }

        // The request carries the default parameters plus "s" set to the unit id.
        // FenneraAdDataCallback sends the result back through AdDataRunnable with the same
        // isPreLoad value.
        Map<String, String> params = CommonUtils.getDefaultParams(context);
        params.put("s", unitId);

        CommonUtils.requestAdData(context, unitId, params, false, imageSizeLimit, false, new FenneraAdDataCallback(this, isPreLoad));
    }

    /**
     * Set by MediationAdCallback when the adapter is named "appbacon". requestBaconAd refuses to
     * run while it is empty, and fetchBaconListIfExpired puts it into the list URL.
     */
    String baconUnitId = null;

    /**
     * renderAd
     * @param adObject
     * @param isBaconAd
     */
    final void renderAd(JSONObject adObject, boolean isBaconAd) {
        // Chooses one of three paths. SMALL goes to showSmallBanner. A non-empty popup type other
        // than NORMAL, MEDIATION_NORMAL, FULL or MEDIATION_ADFIT_SMALL gets the video/web layout
        // when layoutPending is false. Everything else gets an image layout. Any exception is
        // caught and printed, so malformed data leaves the dialog as it was and sends no callback.
        try {
            LogPrint.d("Intersitial AdData : " + adObject.toString());

            if (popupType.equals(Key.INTERSTITIAL_TYPE.SMALL.toString())) {
                showSmallBanner(adObject);
                return;
            }

            if (shortcutMode) {
                // This writes the flag that fetchAd and show read to decide whether the next ad
                // comes from the shortcut list.
                SpManager.setBoolean(context, "Key.BACON_INTERSTITIAL_VISIBLE", !isBaconAd);
            }

            if (!TextUtils.isEmpty(popupType) &&
                    !popupType.equals(Key.INTERSTITIAL_TYPE.NORMAL.toString()) &&
                    !popupType.equals(Key.INTERSTITIAL_TYPE.MEDIATION_NORMAL.toString()) &&
                    !popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString()) &&
                    !popupType.equals(Key.INTERSTITIAL_TYPE.MEDIATION_ADFIT_SMALL.toString()) &&
                    !layoutPending) {
                // An ad_type containing "600" selects the 600 layout. That path never looks up the
                // progress bar, so progressBar keeps any earlier value, and the null checks below
                // skip it on a fresh dialog.
                String adType = URLDecoder.decode(adObject.optString("ad_type"), "UTF-8");

                if (!TextUtils.isEmpty(adType) && adType.contains("600")) {
                    setContentView(R.layout.interstitial_video_600_layout);
                } else {
                    setContentView(R.layout.interstitial_video_layout);
                    this.progressBar = findViewById(R.id.pb);
                }

                // The close button is handled in onClick, which notifies adCallback and dismisses.
                findViewById(R.id.btn_layout).setOnClickListener(InterstitialDialog.this);

                WebView bottomWebView = findViewById(R.id.web_view);
                topWebView = findViewById(R.id.top_web_view);
                videoView = findViewById(R.id.t_video);
                skipText = findViewById(R.id.skip_tv);

                // Completion reports the full length in whole seconds, for example 30500 ms
                // becomes "30", and then hides the video so the web content shows.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        chargeSec = String.format("%d", videoView.getDuration() / 1000);
                        reportPlayback("all");

                        videoView.setVisibility(View.GONE);
                        skipText.setVisibility(View.GONE);
                    }
                });

                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // INVISIBLE keeps the skip label's space in the layout until the countdown
                        // first shows it.
                        skipText.setVisibility(View.INVISIBLE);

                        // Playback only starts if it is not already running, and the countdown
                        // restarts from zero each time it does.
                        if (!videoView.isPlaying()) {
                            videoView.start();
                            videoView.setBackgroundColor(Color.alpha(0));
                            playedSeconds = 0;
                            startSkipCountdown();
                        }
                    }
                });

                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own; the video area is simply hidden.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        skipText.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        return true;
                    }
                });

                // optString returns an empty string for a missing key, so each decoded value is
                // empty rather than null when the field is absent.
                String drcUrl = URLDecoder.decode(adObject.optString("drcUrl"), "UTF-8");
                reportUrl = URLDecoder.decode(adObject.optString("cUrl"), "UTF-8");

                playUrl = URLDecoder.decode(adObject.optString("play_url"), "UTF-8");
                boolean animationMode = adObject.optBoolean("animation");

                if (!TextUtils.isEmpty(playUrl) && !animationMode) {
                    // One known player-page URL prefix is rewritten to a direct form before
                    // playback; other URLs are left unchanged.
                    playUrl = playUrl.replace("http://play.wecandeo.com/video/v/?key", "http://api.wecandeo.com/video?k");

                    // Setting the URI is posted so it runs after this method returns, once the
                    // listeners above are attached.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setVideoURI(Uri.parse(playUrl));
                        }
                    });
                } else {
                    // With no playable URL, or in animation mode, the top web view takes the whole
                    // area and the video view is removed from the layout.
                    resetTopWebLayout();
                    videoView.setVisibility(View.GONE);
                }

                WebSettings topSettings = topWebView.getSettings();
                topSettings.setBuiltInZoomControls(false);
                topSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                topSettings.setUseWideViewPort(true);
                topSettings.setLoadWithOverviewMode(true);
                topSettings.setSaveFormData(true);
                topSettings.setJavaScriptEnabled(true);
                topSettings.setDomStorageEnabled(true);

                CustomWebChromeClient client = new CustomWebChromeClient();
                topWebView.setWebChromeClient(client);
                topWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The bottom web view loads drcUrl only after the top page has finished,
                        // so the two pages do not load at the same time.
                        if (bottomWebView != null) {
                            bottomWebView.loadUrl(drcUrl);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri parsedUri = Uri.parse(url);
                        // Every navigation is taken over and opened outside the WebView with au_id
                        // added. For example "page" becomes "page?au_id=" plus the stored id, and
                        // "page?a=1" becomes "page?a=1&au_id=" plus the id. URLs that already
                        // contain au_id= are left unchanged.
                        if (!url.contains("au_id="))
                            parsedUri = url.contains("?") ? Uri.parse(url + "&au_id=" + SpManager.getString(context, "Key.AUID")) : Uri.parse(url + "?au_id=" + SpManager.getString(context, "Key.AUID"));

                        intent.setData(parsedUri);

                        Utils.getBrowserPackageName(context, parsedUri.toString(), false);

                        // Returning true keeps the top WebView on its current page.
                        return true;
                    }

                });

                topWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                StringBuilder sb = new StringBuilder();
                // Animation mode loads fixed iframe markup in place of the ad's "html" field.
                if (animationMode) {
                    sb.append("<iframe name=\"elpPlayer\" id=\"elpPlayer\" style=\"position: relative; margin: 0px auto; display: block;\" src=\"http://www.adserver.example/servlet/adPlayLinkBanner?s=17646&elpAdView=true\" marginheight=\"0\" marginwidth=\"0\" scrolling=\"no\" width=\"100%\" height=\"100%\" frameborder=\"0\"></iframe>\n");
                } else {
                    sb.append(URLDecoder.decode(adObject.optString("html"), "UTF-8"));
                }

                final String html = sb.toString();
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null base URL with "about:blank" as the history URL; load errors
                            // are swallowed.
                            topWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
                        } catch (Exception e) {

                        }
                    }
                });

                // Consuming every touch stops taps on the video from reaching the player or the
                // views behind it.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });


                // The progress bar appears when a page starts and hides once progress reaches 100.
                if (bottomWebView != null) {
                    bottomWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    bottomWebView.getSettings().setJavaScriptEnabled(true);
                    bottomWebView.setWebChromeClient(new WebChromeClient() {
                        public void onProgressChanged(WebView view, int progress) {
                            if (progressBar != null) {
                                progressBar.setProgress(progress);
                            }
                            if (progress == 100) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            } else {
                JSONObject tempObject;
                JSONArray dataArray = null;

                String targetType = "";
                // Regular ads read their data from client[0].data; shortcut ads use adObject
                // directly as the ad entry, so dataArray stays null for them.
                if (!isBaconAd) {
                    tempObject = adObject.getJSONArray("client").getJSONObject(0);
                    // Stored in a field for the mark click handler below; shortcut ads leave it
                    // unchanged.
                    fenneraInfo = tempObject.optString("fenneraInfo");

                    dataArray = tempObject.getJSONArray("data");
                    targetType = tempObject.optString("target");

                    //no fill 광고 없음
                    if (dataArray.length() == 0) {
                        if (adCallback != null) {
                            adCallback.onLoadedAdInfo(false, "No fill");
                        }
                        // Returning before super.show means a no-fill response never opens the
                        // dialog.
                        return;
                    }

                }

                if (layoutPending) {
                    applyWindowSize(false);
                }

                layoutPending = false;
                // Calls the base Dialog.show directly, so the overridden show's mediation and
                // cache logic does not run again.
                super.show();

                if (adCallback != null) {
                    adCallback.onOpened();
                }

                // Built once per dialog. RGB_565 uses 2 bytes per pixel instead of the 4 of
                // ARGB_8888.
                if (imageLoader == null) {
                    imageLoader = new Picasso.Builder(context)
                            .defaultBitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                }

                // Regular ads always reach this line with dataArray set, because the earlier
                // branch either filled it or returned.
                JSONObject adObj = isBaconAd ? adObject : dataArray.getJSONObject(0);
                final String pcode = adObj.optString("pcode");
                // The ad's own "s" value wins; otherwise the dialog's unit id is used in the
                // impression URL.
                String s = TextUtils.isEmpty(adObj.optString("s")) ? unitId : adObj.optString("s");

                final String siteUrl = adObj.optString("site_url");
                String userId = adObj.optString("user_id");
                String drc_link = adObj.optString("drc_link", "");

                final String title;
                String link;
                // Shortcut ads open drc_link; regular ads prefer drcUrl and fall back to purl.
                if (isBaconAd) {
                    link = drc_link;
                } else {
                    link = TextUtils.isEmpty(adObj.optString("drcUrl")) ? adObj.optString("purl") : adObj.optString("drcUrl");
                }

                if (isBaconAd) {
                    // For shortcut ads, a decoded "slink" query parameter, when present, replaces
                    // the link.
                    String targetUrl = Uri.parse(link).getQueryParameter("slink");
                    if (!TextUtils.isEmpty(targetUrl)) {
                        link = URLDecoder.decode(targetUrl, "UTF-8");
                    }
                }

                if (isBaconAd) {
                    title = URLDecoder.decode(adObj.optString("site_title"), "UTF-8");
                } else {
                    title = adObj.optString("site_name");
                }

                String siteCode;
                if (isBaconAd) {
                    siteCode = URLDecoder.decode(adObj.optString("site_code"), "UTF-8");
                } else {
                    // For regular ads the site code is read from the link's "sc" parameter.
                    siteCode = CommonUtils.getParameter(link, "sc");
                }

                String increaseViewCode = adObj.optString("increaseViewKey");

                // nextInt(2) + 1 gives 1 or 2, which picks bg2 or bg3; index 0 (bg) is the
                // default.
                int randomLayout = new Random().nextInt(2) + 1;
                int layoutIds[] = new int[]{R.layout.fennera_interstitial_bg, R.layout.fennera_interstitial_bg2, R.layout.fennera_interstitial_bg3};
                int tempRandomLayout = 0;

                // A random layout is used only for a regular ad without pcode whose first two
                // image URLs have their last '.' before index 30. An empty URL gives -1, so an ad
                // with neither large image qualifies.
                if (!isBaconAd && TextUtils.isEmpty(pcode) && (adObj.optString("mimg_720_1230").lastIndexOf(".") < 30 && adObj.optString("mimg_800_1500").lastIndexOf(".") < 30)) {
                    tempRandomLayout = randomLayout;
                }

                setContentView(layoutIds[tempRandomLayout]);

                fullImageLayout = findViewById(R.id.fullimg_layout);
                bannerLayout = findViewById(R.id.t_layout);

                findViewById(R.id.btn_layout).setOnClickListener(InterstitialDialog.this);

                // Only links tagged adgubun=AT that also have a site code update the store display
                // frequency.
                if (link.contains("adgubun=AT")) {
                    if (!TextUtils.isEmpty(siteCode)) {
                        //스토어 노출빈도 조절
                        CommonUtils.setApFrequency(context, siteCode);
                    }
                }


                //increaseViewCode 가 있을경우 뷰카운트를 전송한다
                if (!TextUtils.isEmpty(increaseViewCode)) {
                    String baseUrl = "www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + s + "/VIEW";
                    Utils.sendAdImpression(context, baseUrl, increaseViewCode, targetType, 1);
                }


                // An empty pcode leads to one of the three banner layouts; a non-empty pcode leads
                // to the sr layout with product name and price.
                if (TextUtils.isEmpty(pcode)) {
                    if (tempRandomLayout == 0) {
                        // Layout 0: a title, a description and the first usable image, either
                        // full-screen or shown over a blurred copy.
                        findViewById(R.id.fennera_light).setVisibility(View.INVISIBLE);

                        View.inflate(context, R.layout.interstitial_fennera_ad_layout, bannerLayout);

                        ImageView blurImg = bannerLayout.findViewById(R.id.blur_img);
                        ImageView imageView = bannerLayout.findViewById(R.id.t_img);
                        TextView titleTextView = bannerLayout.findViewById(R.id.t_title);
                        LinearLayout descLayout = bannerLayout.findViewById(R.id.desc_fennera_layout);
                        TextView descTextView = bannerLayout.findViewById(R.id.t_desc);

                        if (fullImageLayout != null)
                            fullImageLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                        titleTextView.setText(title);

                        String desc = adObj.optString("desc_web");

                        if (TextUtils.isEmpty(desc)) {
                            // Only shortcut ads are URL-decoded here; the one-argument
                            // URLDecoder.decode uses the platform default charset.
                            desc = isBaconAd ? URLDecoder.decode(adObj.optString("site_desc1")) : adObj.optString("site_desc1");
                        }

                        descTextView.setText(desc);

                        // Candidates are tried in this order; indexes 0 and 1 are full-screen
                        // images, and the rest are shown over a blurred background.
                        final String[] imageList = new String[]{
                                adObj.optString("mimg_720_1230"),
                                adObj.optString("mimg_800_1500"),
                                adObj.optString("mimg_640_350"),
                                adObj.optString("mimg_850_800"),
                                adObj.optString("mimg_250_250"),
                                adObj.optString("img")
                        };

                        edit:
                        {
                            // The first URL ending in jpg, png or gif wins. An empty URL gives
                            // lastIndexOf -1, so substring(0) returns "" and it is skipped. For
                            // example, if the first two are empty and the third ends in ".png", i
                            // is 2 and the description layout appears.
                            for (int i = 0; i < imageList.length; i++) {
                                String imageExtension = imageList[i].substring(imageList[i].lastIndexOf(".") + 1);
                                if (imageExtension.equals("jpg") || imageExtension.equals("png") || imageExtension.equals("gif")) {
                                    if (i < 2) {
                                        bannerLayout.setVisibility(View.GONE);

                                        ImageView imageView2 = new ImageView(context);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT);

                                        imageView2.setLayoutParams(params);
                                        fullImageLayout.addView(imageView2);

                                        imageLoader.load(imageList[i])
                                                .fit()
                                                .into(imageView2);

                                        if (!isBaconAd) {
                                            imageLoader.load(imageList[i])
                                                    .fit()
                                                    .into(imageView2);
                                        } else {
                                            // The shortcut dialog stays hidden until
                                            // IconInsertRunnable has checked the image and calls
                                            // showBase.
                                            hide();
                                            imageLoader.load(imageList[i])
                                                    .fit()
                                                    .into(imageView2, new IconImageCallback(this, imageView2, title, siteUrl, isBaconAd));
                                        }

                                    } else {
                                        // The description layout is shown only when the 640x350
                                        // image (index 2) is the one chosen.
                                        if (i == 2) {
                                            descLayout.setVisibility(View.VISIBLE);
                                        }

                                        if (blurImg != null) {
                                            imageLoader.load(imageList[i])
                                                    .fit()
                                                    .into(imageView);

                                            if (isBaconAd) {
                                                // Hidden for shortcut ads until BlurBitmapCallback
                                                // has checked the image.
                                                hide();
                                            }

                                            // The blurred copy sits behind the sharp image at half
                                            // opacity.
                                            blurImg.setAlpha(0.5f);
                                            imageLoader.load(imageList[i])
                                                    .transform(new BlurTransformation(context, 90))
                                                    .noFade()
                                                    .fit()
                                                    .into(blurImg, new BlurImageCallback(this, imageList, i, isBaconAd, imageView, title, siteUrl));
                                        }
                                    }

                                    // Leaves the labeled block, so only the first usable image is
                                    // loaded.
                                    break edit;
                                }
                            }
                        }

                        RelativeLayout baconReLayout = findViewById(R.id.bacon_bg);
                        baconReLayout.setVisibility(View.GONE);
                    } else {
                        // Layout 1 inflates interstitial_fennera_ad_layout2 and layout 2 inflates
                        // interstitial_fennera_ad_layout3, and each draws a matching click-button
                        // drawable below.
                        View.inflate(context, (tempRandomLayout == 1) ? R.layout.interstitial_fennera_ad_layout2 : R.layout.interstitial_fennera_ad_layout3, bannerLayout);

                        ImageView logo1Img = bannerLayout.findViewById(R.id.logo1_img);
                        ImageView logo2Img = bannerLayout.findViewById(R.id.logo2_img);
                        ImageView blurImg = bannerLayout.findViewById(R.id.t_img);
                        ImageView clickImg = bannerLayout.findViewById(R.id.t_btn);
                        TextView title1Text = bannerLayout.findViewById(R.id.t_title);
                        TextView title2Text = bannerLayout.findViewById(R.id.t_desc);

                        String logo2 = adObj.optString("logo2");
                        String logo3 = adObj.optString("schon_logo");

                        final String[] imageList = new String[]{
                                adObj.optString("mimg_850_800"),
                                adObj.optString("mimg_250_250"),
                                adObj.optString("img")
                        };

                        lopp:
                        for (int i = 0; i < imageList.length; i++) {
                            // Same extension test as above, over three smaller candidates; the
                            // first match fills the view center-cropped.
                            String imageExtension = imageList[i].substring(imageList[i].lastIndexOf(".") + 1);
                            if (imageExtension.equals("jpg") || imageExtension.equals("png") || imageExtension.equals("gif")) {
                                imageLoader.load(imageList[i]).fit().centerCrop().into(blurImg);
                                break lopp;
                            }
                        }

                        if (!TextUtils.isEmpty(logo2)) {
                            if (isBaconAd) {
                                imageLoader.load(logo2).into(logo1Img);
                            } else
                                imageLoader.load(logo2).into(logo1Img);
                        }

                        if (!TextUtils.isEmpty(logo3)) {
                            if (isBaconAd) {
                                imageLoader.load(logo3).into(logo2Img);
                            } else
                                imageLoader.load(logo3).into(logo2Img);
                        }

                        imageLoader.load((tempRandomLayout == 1) ? R.drawable.interstitial_click_2 : R.drawable.interstitial_click_3).into(clickImg);

                        // Text fallbacks: desc falls back to pnm, and site_desc1 falls back to
                        // site_desc2.
                        String desc = adObj.optString("desc");
                        if (TextUtils.isEmpty(desc)) {
                            desc = adObj.optString("pnm");
                        }

                        String desc2 = adObj.optString("site_desc1");
                        if (TextUtils.isEmpty(desc2)) {
                            desc2 = adObj.optString("site_desc2");
                        }


                        title1Text.setText(desc);
                        title2Text.setText(desc2);
                    }
                } else {
                    RelativeLayout baconReLayout = findViewById(R.id.bacon_bg);
                    if (baconReLayout != null) {
                        baconReLayout.setVisibility(View.GONE);
                    }

                    // sr layout: logo, product name, price, site name and a square product image
                    // over a blurred copy.
                    findViewById(R.id.fennera_light).setVisibility(View.VISIBLE);
                    View.inflate(context, R.layout.interstitial_sr_layout, bannerLayout);
                    fullImageLayout.setBackgroundColor(Color.parseColor("#eaeaea"));

                    ImageView logo1Img = bannerLayout.findViewById(R.id.t_logo);
                    ImageView logo2Img = bannerLayout.findViewById(R.id.t_img);
                    TextView title1Text = bannerLayout.findViewById(R.id.t_title);
                    TextView subTitleText = bannerLayout.findViewById(R.id.t_price);
                    TextView title2Text = bannerLayout.findViewById(R.id.t_title1);
                    TextView title3Text = bannerLayout.findViewById(R.id.t_title2);

                    ImageView topBlurImg = bannerLayout.findViewById(R.id.blur_img);
                    RelativeLayout logo2Layout = bannerLayout.findViewById(R.id.image_layout);

                    String logo2 = adObj.optString("logo2");
                    if (!TextUtils.isEmpty(logo2)) {
                        if (isBaconAd) {
                            imageLoader.load(logo2).into(logo1Img);
                        } else
                            imageLoader.load(logo2).into(logo1Img);
                    }

                    String pnm = adObj.optString("pnm");
                    String price = adObj.optString("price");

                    if (TextUtils.isEmpty(pnm)) {
                        pnm = adObj.optString("site_desc1");
                    }

                    title2Text.setText(adObj.optString("site_name"));
                    title3Text.setText(adObj.optString("site_desc"));

                    // The FULL type gives the product name two lines.
                    if (popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
                        title1Text.setMaxLines(2);
                    }
                    title1Text.setText(pnm);

                    if (!TextUtils.isEmpty(price)) {
                        // The price is shown with comma grouping plus the currency string
                        // resource, and only when the ad has a price.
                        subTitleText.setText(CommonUtils.getCommaNumeric(price) + this.context.getResources().getString(R.string.fennera_won));
                    }

                    final String imgUrl = adObj.optString("img");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo2Layout.getLayoutParams();

                        // The image area is made square from the window width less its margins;
                        // for example a 900 px window with 30 px margins on each side gives
                        // 840x840.
                        params.width = getWindow().getAttributes().width - params.leftMargin - params.rightMargin;
                        params.height = params.width;
                        logo2Layout.setLayoutParams(params);

                        if (topBlurImg != null) {
                            imageLoader.load(imgUrl).transform(new BlurTransformation(context, 20))
                                    .noFade()
                                    .fit()
                                    .into(topBlurImg, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            // After the blurred load succeeds, a sharp load goes
                                            // into a Target kept alive by the blur view's tag. If
                                            // no bitmap arrives within 500 ms of the load
                                            // starting, a fit, center-cropped load fills the view
                                            // instead.
                                            imageLoaded = false;
                                            com.squareup.picasso.Target callback = new com.squareup.picasso.Target() {
                                                @Override
                                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                    imageLoaded = true;
                                                    logo2Img.setImageBitmap(bitmap);
                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable drawable) {
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!imageLoaded) {
                                                                imageLoader.load(imgUrl).fit().centerCrop().into(logo2Img);
                                                            }
                                                        }
                                                    }, 500);
                                                }

                                                @Override
                                                public void onBitmapFailed(Exception e, Drawable drawable) {
                                                    imageLoader.load(imgUrl).fit().centerCrop().into(logo2Img);
                                                }
                                            };
                                            topBlurImg.setTag(callback);
                                            imageLoader.load(imgUrl)
                                                    .into(callback);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            imageLoader.load(imgUrl).fit().centerCrop().into(logo2Img);
                                        }
                                    });
                        } else {
                            imageLoaded = false;
                        }

                        // This sharp load starts straight away, whatever happens to the blurred
                        // one; whichever Target delivers first sets imageLoaded and stops its own
                        // fallback.
                        com.squareup.picasso.Target callback = new com.squareup.picasso.Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                imageLoaded = true;
                                logo2Img.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onPrepareLoad(Drawable drawable) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!imageLoaded) {
                                            imageLoader.load(imgUrl).fit().centerCrop().into(logo2Img);
                                        }
                                    }
                                }, 500);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable drawable) {
                                imageLoader.load(imgUrl).fit().centerCrop().into(logo2Img);
                            }
                        };

                        // The tag holds the Target strongly so the pending load is not dropped.
                        logo2Img.setTag(callback);
                        imageLoader.load(imgUrl)
                                .into(callback);
                    }
                }

                ImageView enginePath = findViewById(R.id.fennera_mark);
                // fenneraInfo comes from the last regular ad rendered, so it can be stale or empty
                // for a shortcut ad.
                if (enginePath != null && !TextUtils.isEmpty(fenneraInfo)) {
                    enginePath.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getBrowserPackageName(context, fenneraInfo, false);
                        }
                    });
                }

                final String clickUrl = link;
                // The whole image area is the click target, and adCallback hears ADCLICK before
                // anything is opened.
                fullImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (adCallback != null) {
                            adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                        }

                        if (isBaconAd) {
                            try {
                                // The icon is site_icon when it contains ".png"; otherwise
                                // mimg_250_250, or img when that is empty.
                                String iconImage = adObj.optString("site_icon");
                                if (!iconImage.contains(".png")) {
                                    String temp1 = adObj.optString("mimg_250_250");
                                    iconImage = (!TextUtils.isEmpty(temp1)) ? temp1 : adObj.optString("img");
                                }

                                // The shortcut-creation URI is passed to FenneraService as the
                                // "url" extra, the site is recorded in BaconDB, and the target
                                // link is then opened with the flag set to true.
                                String createIntent = "naversearchapp://addshortcut?url=" + URLEncoder.encode(drc_link, "utf-8") + "&icon=" + iconImage + "&title=" + title + "&serviceCode=nstore&version=7";
                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(createIntent)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Intent serviceIntent = new Intent(context, FenneraService.class);
                                serviceIntent.putExtra("url", createIntent);
                                context.startService(serviceIntent);

                                BaconDB baconDB = new BaconDB(context);
                                baconDB.insertInstallIcon(title, siteUrl);

                                Utils.getBrowserPackageName(context, clickUrl, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.getBrowserPackageName(context, clickUrl, false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 상단 웹뷰를 부모 크기에 맞춤
     */
    private void resetTopWebLayout() {
        // Replaces the layout params with new MATCH_PARENT ones, which drops any positioning rules
        // the XML layout gave the top web view.
        if (topWebView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            topWebView.setLayoutParams(params);
        }
    }

    /**
     * reportPlayback
     */
    private void reportPlayback(String type) {
        // Called once the video is done or skipped. It lets the top web view fill the area, then
        // sends a GET to reportUrl with ctype and chargeSec. The result is only logged, and a
        // non-null response is closed to release its connection.
        resetTopWebLayout();

        if (!TextUtils.isEmpty(reportUrl)) {
            Map<String, String> params = CommonUtils.getDefaultParams(context);
            params.put("ctype", type);
            params.put("chargeSec", chargeSec);

            FenneraHttpService.get(context, reportUrl, params).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response == null || !response.isSuccessful() || response.body() == null) {
                        LogPrint.d("ERROR", "error => " + response.message());
                    }
                    if (response != null) {
                        response.close();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogPrint.d("ERROR", "error => " + e.toString());
                }
            });
        }
    }

    /**
     * CustomWebChromeClient class
     */
    private class CustomWebChromeClient extends WebChromeClient {
        /**
         * Inflated on first use and then reused for every later loading request.
         */
        private View videoLoadingView;

        /**
         * Empty body, so requests from page content to show a custom full-screen view do nothing.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (videoLoadingView == null)
                videoLoadingView = LayoutInflater.from(context).inflate(R.layout.video_loading_progress, null);
            return videoLoadingView;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            try {
                new AlertDialog.Builder(context)
                        .setTitle(origin)
                        .setMessage("위치 정보 사용을 허용하시겠습니까?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            } catch (Exception e) {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) context).setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // Asks the WebView to fill a message with the focused link's "url", then opens it
            // outside the app with au_id added, as shouldOverrideUrlLoading does. resultMsg is
            // never sent, so no new WebView is created.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                Message newMessage = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(newMessage);

                String url = newMessage.getData().getString("url");
                Uri parsedUri = Uri.parse(url);
                if (!url.contains("au_id="))
                    parsedUri = url.contains("?") ? Uri.parse(url + "&au_id=" + SpManager.getString(context, "Key.AUID")) : Uri.parse(url + "?au_id=" + SpManager.getString(context, "Key.AUID"));

                intent.setData(parsedUri);

                Utils.getBrowserPackageName(context, parsedUri.toString(), false);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            return true;
        }
    }

    /**
     * Path for the SMALL popup type. If client[0].data is empty it reports "No fill" and stays
     * hidden. Otherwise it shows the dialog, sends onOpened, inflates the small layout and, after
     * a 10 ms post, adds a prepared 300x250 RectBannerView that receives the raw JSON.
     */
    private void showSmallBanner(JSONObject adObject) {
        //no fill 광고 없음
        try
        {
            JSONObject tempObject = adObject.getJSONArray("client").getJSONObject(0);
            JSONArray dataArray = tempObject.getJSONArray("data");
            if (dataArray.length() == 0) {
                if (adCallback != null) {
                    adCallback.onLoadedAdInfo(false, "No fill");
                }
                return;
            }
            super.show();

            if (adCallback != null) {
                adCallback.onOpened();
            }

            setContentView(R.layout.interstitial_fennera_small_layout);
            bannerLayout = findViewById(R.id.container);
            findViewById(R.id.btn_layout).setOnClickListener(InterstitialDialog.this);

            final RectBannerView banner = new RectBannerView(context, "BANNER_300x250")
                    .setBannerUnitId(unitId);
            banner.prepareBanner();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bannerLayout.addView(banner);
                    banner.setAdData(adObject.toString(), false);
                }
            }, 10L);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Taken from the last regular ad rendered by this dialog and used by the mark click handler.
     */
    private String fenneraInfo;

    /**
     * Worked out by updateShortcutState; it sends fetchAd and show to the shortcut list and makes
     * isLoaded report true.
     */
    private boolean shortcutMode;

    private void updateShortcutState() {
        // Shortcut mode needs three things at once: the stored popup type is SHORTCUT, the
        // checkable flag is set, and a shortcut unit value is stored. Any one missing leaves it
        // false.
        shortcutMode = false;

        String type = SpManager.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");
        if (!TextUtils.isEmpty(type) && type.equals(Key.INTERSTITIAL_TYPE.SHORTCUT.toString())) {
            shortcutMode = true;
            if (!SpManager.getBoolean(context, "Key.BACON_INTERSTITIAL_CHECKABLE"))
                shortcutMode = false;

            if (TextUtils.isEmpty(SpManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE")))
                shortcutMode = false;
        }
    }

    /**
     * renderAd clears it and resizes the window non-full when it was set; while set, the video/web
     * branch is skipped.
     */
    private boolean layoutPending = false;

    /**
     * 저장된 바콘 URL 목록이 1시간이 지났으면 새로 받아온다.
     *
     * @return 저장된 목록을 그대로 쓸 수 있으면 true
     */
    private boolean fetchBaconListIfExpired() {
        // Returns true when the saved list is less than an hour old. Otherwise it starts an
        // asynchronous download and returns false. On success it saves the list and the time, then
        // calls loadBaconAd on the main looper, which re-enters requestBaconAd and now finds the
        // list fresh. A request or read failure reports "No fill"; an empty body produces no
        // callback.
        long interval = 1000 * 60 * 60;
        long saveTime = SpManager.getLong(context, "Key.BACON_LIST_DOWNLOAD_SAVE_TIME");
        if (System.currentTimeMillis() > saveTime + interval) {
            StringBuilder sb = new StringBuilder();
            sb.append(Url.DOMAIN_PROTOCOL)
                    .append("www.adserver.example/servlet/API/ver2.0/JSON/sNo/")
                    .append(baconUnitId)
                    .append("/BACON")
                    .append("?type=availableUrlList");

            String url = sb.toString();
            FenneraHttpService.get(context, url, null).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        try {
                            LogPrint.d("call API_FENNERA_BACON_URL_LIST");

                            String data = response.body().string();
                            if (!TextUtils.isEmpty(data)) {
                                SpManager.setString(context, "Key.BACON_URL_LIST_DATA", data);
                                SpManager.setLong(context, "Key.BACON_LIST_DOWNLOAD_SAVE_TIME", System.currentTimeMillis());
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBaconAd();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => " + e.toString());

                            if (adCallback != null) {
                                adCallback.onLoadedAdInfo(false, "No fill");
                            }
                        }
                    } else {
                        LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => " + response.message());

                        if (adCallback != null) {
                            adCallback.onLoadedAdInfo(false, "No fill");
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => " + e.toString());

                    if (adCallback != null) {
                        adCallback.onLoadedAdInfo(false, "No fill");
                    }
                }
            });

            return false;
        }

        return true;
    }

    /**
     * Shortcut-ad entry point. It needs baconUnitId and a specific package installed (checked with
     * Utils.isPackageInstalled), otherwise it reports failure. When the stored list is fresh it
     * picks an entry with CommonUtils.getBaconAdData and renders it 10 ms later. When the list is
     * stale it waits for the download to call back into loadBaconAd.
     */
    final void requestBaconAd(final String data) {
        if (TextUtils.isEmpty(baconUnitId)) {
            if (adCallback != null) {
                adCallback.onLoadedAdInfo(false, "Empty bacon UnitId");
            }
            return;
        }

        if (!Utils.isPackageInstalled("com.nhn.android.search", context)) {
            if (adCallback != null) {
                adCallback.onLoadedAdInfo(false, "No fill");
            }

            return;
        }

        if (fetchBaconListIfExpired()) {
            final String baconData = CommonUtils.getBaconAdData(context);
            if (TextUtils.isEmpty(baconData)) {
                if (adCallback != null) {
                    adCallback.onLoadedAdInfo(false, "wrong bacon Unit or No fill");
                }

                return;
            }

            //Loaded
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(baconData);
                        renderAd(object, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 10L);
        }
    }

    private int imageSizeLimit = -1;
    private final AtomicInteger loadRetryCount = new AtomicInteger(0);

    /**
     * 광고 데이터를 미리 로드
     */
    public void loadAd() {
        // Preloads an ad. A missing unit id is read from preferences; if it is still empty the
        // method retries with a delay of count times 300 ms. The retry delays are 300, 600, 900,
        // 1200, 1500 and 1800 ms, about 6.3 s in all. The next call sees a count of 6, which is
        // above 5, so it reports "Empty UnitId" and resets the count.
        if (loadRetryCount.get() > 5) {
            loadRetryCount.getAndSet(0);

            if (adCallback != null) {
                adCallback.onLoadedAdInfo(false, "Empty UnitId");
            }

            return;
        }

        if (TextUtils.isEmpty(unitId)) {
            unitId = SpManager.getString(getContext(), "Key.FENNERA_MEDIA_INTRO_S_VALUE");
        }

        // A usable unit id leads to fetchAd(true) after 10 ms, which caches the data or sets up
        // the mediation adapter rather than showing anything.
        if (!TextUtils.isEmpty(unitId)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchAd(true);
                }
            }, 10);
        } else {
            int delay = (loadRetryCount.incrementAndGet()) * 300;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, delay);
        }
    }

    /**
     * 바콘 광고 요청
     */
    public void loadBaconAd() {
        // Calls requestBaconAd with an empty data string.
        requestBaconAd("");
    }

    /**
     * Show Interstitial Ad
     */
    @Override
    public void show() {
        // Chooses what to show in order: a loaded mediation adapter, then a random entry from the
        // shortcut list when shortcut mode and the visible flag are both on, then the cached JSON.
        // With none of these it reports that load() must run first.
        if (mediationAdapter != null && mediationAdapter.isAdLoad()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mediationAdapter.show()) {
                        if (adCallback != null)
                            adCallback.onLoadedAdInfo(false, "No fill");
                    }
                }
            }, 10L);

            // onOpened is sent before the adapter's own show runs 10 ms later, even if that show
            // then fails.
            if (adCallback != null) {
                adCallback.onOpened();
            }

            return;
        }

        // Back-key cancellation follows the stored INTERSTITIAL_CANCELABLE preference.
        setCancelable(SpManager.getBoolean(context, "Key.INTERSTITIAL_CANCELABLE"));

        if (shortcutMode && SpManager.getBoolean(context, "Key.BACON_INTERSTITIAL_VISIBLE")) {
            String baconUrlList = SpManager.getString(context, "Key.BACON_URL_LIST_DATA");
            // In shortcut mode an empty list, or an empty random pick, shows nothing and sends no
            // callback.
            if (!TextUtils.isEmpty(baconUrlList)) {
                String baconData = Utils.getRandomBacon(baconUrlList);
                if (!TextUtils.isEmpty(baconData)) {
                    try {
                        JSONObject object = new JSONObject(baconData);
                        renderAd(object, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            final String cacheData = SpManager.getString(context, "Key.INTERSTITIAL_CACHE_DATA");
            if (!TextUtils.isEmpty(cacheData)) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cache is emptied before parsing, so the same JSON is used at
                            // most once even if parsing fails.
                            SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", "");

                            JSONObject jsonObject = new JSONObject(cacheData);
                            renderAd(jsonObject, false);
                        } catch (final JSONException e) {
                            final String error = e.toString();
                        }
                    }
                });
            } else {
                if (adCallback != null) {
                    adCallback.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 스크린 On/Off 대응
    ///////////////////////////////////////////////////////////////////////////////////////////
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        // Screen off pauses a playing video, stops the countdown and sets the label to " Skip " so
        // the video can be skipped. Screen on resumes playback only when a position above zero has
        // been reached.
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();

                        handler.removeCallbacksAndMessages(null);
                        skipText.setText(" Skip ");
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (videoView != null) {
                    if (videoView.getCurrentPosition() > 0) {
                        videoView.start();
                    }
                }
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on attach and unregistered on detach. The two must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        context.registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(screenReceiver);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////

    private boolean needsSoftNavigation() {
        // Treats the device as having an on-screen navigation bar when it has neither a permanent
        // menu key nor a hardware back key.
        final boolean hasSoftMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        final boolean hasHardBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !hasSoftMenuKey && !hasHardBackKey;
    }

    /**
     * Counts the skip delay one second at a time while the video plays, rescheduling itself;
     * removeCallbacksAndMessages keeps only one tick pending. Ticks 1 to 5 show 4 down to 0
     * seconds left, and tick 6 sets " Skip ", so skipping becomes possible about 6 s after
     * playback starts. A tick that finds the video paused ends the chain.
     */
    private void startSkipCountdown() {
        if (handler == null)
            handler = new Handler();

        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    // 5초 이후 텍스트 변경
                    playedSeconds++;
                    int waitSeconds = 5;
                    if (playedSeconds <= waitSeconds) {
                        if (skipText.getVisibility() != View.VISIBLE) {
                            skipText.setVisibility(View.VISIBLE);
                        }
                        // While counting, the listener is removed, but the recursive call below
                        // sets it again; a click only acts once the text reads " Skip ".
                        if (skipText.hasOnClickListeners())
                            skipText.setOnClickListener(null);
                        int seconds = waitSeconds - playedSeconds;
                        skipText.setText(seconds + "초 후 Skip ");
                        startSkipCountdown();
                    } else {
                        skipText.setText(" Skip ");
                    }
                }
            }
        }, 1000);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison must match " Skip " exactly, spaces included, because the
                // countdown texts are different.
                if (skipText.getText().equals(" Skip ")) {
                    // Charged seconds are the whole seconds played so far, for example 7400 ms
                    // becomes "7".
                    chargeSec = String.format("%d", videoView.getCurrentPosition() / 1000);
                    reportPlayback("all");

                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                    skipText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Kept exactly as passed in; several paths cast it to Activity.
     */
    final Context context;
    /**
     * May be null; each notification is null-checked before use.
     */
    iFenneraInterstitialAdCallback adCallback = null;

    /**
     * Set by MediationAdCallback.onAdAdapter and cleared whenever JSON data is cached instead;
     * show and isLoaded check it first.
     */
    AdapterObject mediationAdapter;

    private String unitId = null;

    /**
     * Returns this for chaining; if the id is left empty, loadAd reads it from preferences.
     */
    public InterstitialDialog setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    /**
     * Passed to requestAdData; -1 is the value used when this is never called.
     */
    public InterstitialDialog setImageSizeLimit(int sizeLimit) {
        imageSizeLimit = sizeLimit;
        return this;
    }

    /**
     * Starts as the stored popup type from the constructor and is replaced by setType.
     */
    String popupType;
    public InterstitialDialog setType(Key.INTERSTITIAL_TYPE type) {
        // FULL only sets fullType; SHORTCUT is also saved so updateShortcutState, run from build
        // or refreshLayout, can see it. The window is not resized here.
        if (type == Key.INTERSTITIAL_TYPE.FULL) {
            fullType = true;
        } else if (type == Key.INTERSTITIAL_TYPE.SHORTCUT) {
            SpManager.setString(context, "Key.INTERSTITIAL_POPUP_TYPE", type.toString());
        }

        popupType = type.toString();

        return this;
    }

    /**
     * Instantiates a new InterstitialDialog.
     *
     * @param context A context representation
     */
    public InterstitialDialog(Context context) {
        super(context, R.style.ThemeDim);

        this.context = context;

        // The title feature has to be requested before any content view is set, which happens
        // later in renderAd or showSmallBanner.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window is sized from the stored popup type at construction, before setType can
        // change it.
        popupType = SpManager.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");
        if (popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
            applyWindowSize(true);
        } else {
            applyWindowSize(false);
        }
    }

    /**
     * InterstitialDialog
     *
     * @param context
     * @param callback
     */
    public InterstitialDialog(Context context, iFenneraInterstitialAdCallback callback) {
        super(context, R.style.ThemeDim);

        this.adCallback = callback;
        this.context = context;

        // Same setup as the single-argument constructor, with the listener set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        popupType = SpManager.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");
        if (popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
            applyWindowSize(true);
        } else {
            applyWindowSize(false);
        }
    }

    /**
     * prepareAd may defer itself until the SDK exists, so the preparation can finish after this
     * method returns.
     */
    public InterstitialDialog build() {
        prepareAd();
        return this;
    }

    /**
     * setAdListener
     */
    public void setAdListener(iFenneraInterstitialAdCallback callback) {
        // Can be called at any time; later events go to the new listener.
        this.adCallback = callback;
    }

    public boolean isLoaded() {
        // Returns false only when shortcut mode is off, the cache is empty and no mediation
        // adapter is loaded. In shortcut mode it returns true even when the list is empty.
        if (!shortcutMode && TextUtils.isEmpty(SpManager.getString(context, "Key.INTERSTITIAL_CACHE_DATA"))) {
            if (mediationAdapter == null || !mediationAdapter.isAdLoad()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the default back handling: the dialog is dismissed if showing, and onClosed is sent
     * even if it was not showing.
     */
    @Override
    public void onBackPressed() {
        try {
            if (isShowing()) {
                dismiss();
            }

            if (adCallback != null) {
                adCallback.onClosed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The close button sends CLOSE and then onClosed. It empties both containers before
        // dismissing and attaches the video listeners again while the video is visible.
        if (view.getId() == R.id.btn_layout) {
            if (adCallback != null) {
                adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
                adCallback.onClosed();
            }

            if (bannerLayout != null) {
                bannerLayout.removeAllViews();
            }

            if (fullImageLayout != null) {
                fullImageLayout.removeAllViews();
            }

            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                setupVideoListeners();
            }

            this.dismiss();
        }
    }

    /**
     * Close interstitial dialog
     */
    public void close() {
        // Unlike onBackPressed, this notifies onClosed only when the dialog was actually showing.
        if (isShowing()) {
            dismiss();

            if (adCallback != null) {
                adCallback.onClosed();
            }
        }
    }

    void showBase() {
        // Calls the base Dialog.show directly; the image callbacks use it to reveal a shortcut
        // dialog that renderAd hid.
        super.show();
    }

    private void setupVideoListeners() {
        // Attaches the same four video listeners that renderAd's video branch sets up.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                chargeSec = String.format("%d", videoView.getDuration() / 1000);
                reportPlayback("all");

                videoView.setVisibility(View.GONE);
                skipText.setVisibility(View.GONE);
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                skipText.setVisibility(View.INVISIBLE);

                if (!videoView.isPlaying()) {
                    videoView.start();
                    videoView.setBackgroundColor(Color.alpha(0));
                    playedSeconds = 0;
                    startSkipCountdown();
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                skipText.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                return true;
            }
        });
    }
}
