/*
 * Shows a web page in a WebView and keeps it in sync with the Firebase sign-in state by running
 * javascript: calls to the page's mLogin or mLogout after every page load and on every auth
 * change. The page talks back through the JsBridge object, exposed to scripts as "android".
 * Through it the page can ask for a login, push a new ribbon count into the app's shared user
 * info, show a toast, or request a rewarded ad. After the ad finishes or fails, the page's
 * onUserEarnedReward function is called. If a load fails, the WebView's content is replaced by a
 * built-in error page and isPageError is set.
 */
package meant.BeRich;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Date;

import meant.BeRich.util.AppGlobals;

public class RventFragment extends Fragment implements FirebaseAuth.AuthStateListener {

    public static RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Reset to false just before the first load in onCreateView, and set to true once
     * onReceivedError replaces the content.
     */
    public boolean isPageError;
    public WebView webView;
    /**
     * Holds the last rewarded ad that loaded, so that it can be shown and receive the full-screen
     * callback.
     */
    private RewardedAd rewardedAd;
    private View rootView;

    public RventFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     * @return A new instance of fragment RventFragment.
     */
    public static RventFragment newInstance() {
        RventFragment fragment = new RventFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // 자바스크립트 문자열 리터럴에 넣을 값을 이스케이프한다.
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped. If quotes were escaped first, the
        // backslash added in front of each quote would then be doubled too. For example, it's
        // becomes it\'s, and a\b becomes a\\b. This makes a value fit inside a single-quoted
        // script literal.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public String getErrorPage() {
        // A fixed HTML page with one centred failure message; onReceivedError loads it in place of
        // the failed page.
        StringBuffer sb = new StringBuffer();
        sb.append("<HTML>")
                .append("<HEAD>")
                .append("</HEAD>")
                .append("<BODY>")
                .append("<div style='font-size:20px;margin:auto;'>리본이벤트를 불러오는데 실패하였습니다.</div>")
                .append("</BODY>")
                .append("</HTML>");

        return sb.toString();
    }

    public void mLogin() {
        // Removes the fixed mail-domain suffix from the email, then deletes every remaining
        // occurrence of the provider word; mLogin later appends "_" plus that word. For example, a
        // local part of abc gives the id abc followed by that suffix.
        String _userId = AppGlobals.firebaseAuth.getCurrentUser().getEmail().replace("@kakao.com", "").replace("kakao", "");

        // Both values go through escapeJs because they are spliced into a single-quoted
        // javascript: URL.
        webView.loadUrl("javascript:mLogin('"+escapeJs(AppGlobals.firebaseAuth.getCurrentUser().getEmail())+"','"+escapeJs(_userId+"_kakao")+"')");
    }

    public void mLogout() {
        webView.loadUrl("javascript:mLogout()");
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        // 로그인 상태를 웹페이지에 반영한다.
        if (firebaseAuth.getCurrentUser() == null) {
            // The page is told about each sign-in or sign-out as it happens; onPageFinished covers
            // the state that exists when a page loads.
            mLogout();
        } else {
            mLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getActivity() == null) {
            // Without an activity, no view is created and the fragment shows nothing.
            return (View)null;
        }

        rootView = inflater.inflate(R.layout.fragment_rvent, container, false);

        webView = (WebView)rootView.findViewById(R.id.rventWebview);
        webView.getSettings().setJavaScriptEnabled(true);

        String suagent = webView.getSettings().getUserAgentString();
        // Adds a marker to the user-agent string, which the page can check to tell it is running
        // inside this app's WebView.
        webView.getSettings().setUserAgentString(suagent+" android_webview");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On Lollipop and later, the compatibility mode lets some insecure subresources load
            // on a secure page instead of blocking them all.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including the error page, and pushes the current
                // sign-in state into the page.
                AppGlobals.toggleLoading(false, -1);
                if (AppGlobals.firebaseAuth.getCurrentUser()==null) {
                    webView.loadUrl("javascript:mLogout()");
                } else {
                    String _userId = AppGlobals.firebaseAuth.getCurrentUser().getEmail().replace("@kakao.com", "").replace("kakao", "");

                    webView.loadUrl("javascript:mLogin('"+escapeJs(AppGlobals.firebaseAuth.getCurrentUser().getEmail())+"','"+escapeJs(_userId+"_kakao")+"')");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppGlobals.toggleLoading(true, -1);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.loadDataWithBaseURL (null, getErrorPage(), "text/html", "utf-8", null) ;
                // Clearing history after showing the error page removes the failed page from the
                // back stack.
                webView.clearHistory();
                AppGlobals.toggleLoading(false, -1);
                isPageError = true;
            }
        });

        // Exposes JsBridge's @JavascriptInterface methods to page scripts under the name
        // "android".
        webView.addJavascriptInterface(new JsBridge(), "android");
        isPageError = false;
        // The current time in milliseconds is appended as a query value, so each creation requests
        // a distinct URL and a cached copy is not reused.
        webView.loadUrl(getString(R.string.url_rventselect)+"?refresh="+((new Date()).getTime()));

        // Added here as well as in onResume; onResume removes it before adding it again, so it
        // stays registered only once.
        AppGlobals.firebaseAuth.addAuthStateListener(this);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppGlobals.firebaseAuth.removeAuthStateListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.btn_editmode);
        item.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps the listener from being registered twice, since onCreateView has
        // already added it before the first onResume.
        AppGlobals.firebaseAuth.removeAuthStateListener(this);
        AppGlobals.firebaseAuth.addAuthStateListener(this);
    }

    public class JsBridge {
        /**
         * Created when onCreateView builds the bridge, so it posts to that thread's looper. Bridge
         * calls from scripts arrive on a WebView thread, so posting moves the work onto this
         * looper.
         */
        private final Handler handler = new Handler();

        @JavascriptInterface
        public void goLogin(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A signed-out user is sent to page 3 of the shared view pager; a signed-in
                    // user just has their login pushed into the page again.
                    if (AppGlobals.firebaseAuth.getCurrentUser()==null) {
                        if (AppGlobals.viewPager!=null) {
                            AppGlobals.viewPager.setCurrentItem(3, true);
                        }
                    } else {
                        mLogin();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setRibbon(final long ribbon) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // user전체 gage, ribbon 중에서 속하는 부분만 update해준다.
                    if (AppGlobals.userInfo != null) {
                        AppGlobals.userInfo.setRibbon(ribbon);
                    }

                    // 프로파일 정보를 갱신한다
                    if (AppGlobals.fragmentSetting != null) {
                        AppGlobals.fragmentSetting.updateUI(AppGlobals.firebaseAuth.getCurrentUser());
                    }
                }
            });
        }

        @JavascriptInterface
        public void showMsg(String msg){
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void showRewardAd(final String reward){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppGlobals.toggleLoading(true, -1);
                    // A one-element array lets the anonymous callbacks below set the flag, since
                    // they can only capture final locals.
                    final boolean[] earned = {false};
                    final FullScreenContentCallback adCallback =
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Ad closed.
                                    super.onAdDismissedFullScreenContent();
                                    // Closing the ad reports whether the reward listener fired
                                    // before it closed. For example, a fully watched ad reports
                                    // true along with the same reward string the page sent.
                                    webView.loadUrl("javascript:onUserEarnedReward("+(earned[0]?"true":"false")+",'"+escapeJs(reward)+"')");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    // A show failure still calls the page back, so it is never
                                    // left waiting; earned is false unless a reward had already
                                    // fired.
                                    webView.loadUrl("javascript:onUserEarnedReward("+(earned[0]?"true":"false")+",'"+escapeJs(reward)+"')");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            };

                    RewardedAd.load(getActivity(), getString(R.string.ad_google_rvent),
                            new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            // Ad successfully loaded.
                            rewardedAd = ad;
                            rewardedAd.setFullScreenContentCallback(adCallback);
                            // Loading is hidden before show, because the ad takes over the screen
                            // from this point.
                            AppGlobals.toggleLoading(false, -1);
                            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    // User earned reward.
                                    earned[0] = true;
                                }
                            });
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Ad failed to load.
                            super.onAdFailedToLoad(adError);
                            Log.d("appdebug", "onAdFailedToLoad");
                            AppGlobals.toggleLoading(false, -1);
                            // A load failure reports false, because no ad ran and the reward
                            // listener never fired.
                            webView.loadUrl("javascript:onUserEarnedReward("+(earned[0]?"true":"false")+",'"+escapeJs(reward)+"')");
                        }
                    });
                }
            });
        }

    }
}
