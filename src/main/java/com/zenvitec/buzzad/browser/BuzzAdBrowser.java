/*
 * Opens web pages for the SDK. launch packs the URL and JavaScript interface class names into an
 * Intent for BrowserActivity, which shows a BrowserFragment; the fragment builds the WebView and
 * creates each interface by reflection. A launch listener cannot travel in an Intent, so it waits
 * in a static map under a numeric id, and the activity removes and notifies it when it finishes.
 * getFragment gives the same fragment, with only the offerwall interface, for embedding in another
 * activity.
 */
package com.zenvitec.buzzad.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.core.js.OfferWallJavascriptInterface;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.Launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's browser: opens pages in a web view, in its own activity or as a fragment. Every page
 * gets the offerwall's JavaScript interface and those the launch names.
 */
public final class BuzzAdBrowser implements Launcher {
    private static final String EXTRA_URL = "com.zenvitec.buzzad.browser.EXTRA_URL";
    private static final String EXTRA_INTERFACES = "com.zenvitec.buzzad.browser.EXTRA_INTERFACES";
    private static final String EXTRA_LISTENER = "com.zenvitec.buzzad.browser.EXTRA_LISTENER";
    /**
     * Entries live from launch until the matching activity finishes.
     */
    private static final Map<Integer, LauncherEventListener> EVENT_LISTENERS = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 because 0 is the default getIntExtra returns when no listener was attached,
     * so a listener-less activity finds nothing.
     */
    private static final AtomicInteger NEXT_LISTENER = new AtomicInteger(1);
    private static BuzzAdBrowser instance;

    private BuzzAdBrowser() {
    }

    /**
     * The context is not used; the first call creates the single instance and later calls return
     * it.
     */
    public static synchronized BuzzAdBrowser getInstance(Context context) {
        if (instance == null) {
            instance = new BuzzAdBrowser();
        }
        return instance;
    }

    public Fragment getFragment(String url) {
        return BrowserFragment.newInstance(url, new ArrayList<String>());
    }

    @Override
    public void launch(Context context, LaunchInfo launchInfo) {
        launch(context, launchInfo, null);
    }

    @Override
    public void launch(Context context, LaunchInfo launchInfo, LauncherEventListener eventListener) {
        launch(context, launchInfo, eventListener, null);
    }

    @Override
    public void launch(Context context, LaunchInfo launchInfo, LauncherEventListener eventListener,
                       List<Class<? extends BuzzAdJavascriptInterface>> buzzAdJavascriptInterfaceClasses) {
        // Classes travel as names, since the fragment loads them back with Class.forName; a null
        // list gives an empty one.
        ArrayList<String> interfaces = new ArrayList<>();
        if (buzzAdJavascriptInterfaceClasses != null) {
            for (Class<? extends BuzzAdJavascriptInterface> interfaceClass : buzzAdJavascriptInterfaceClasses) {
                interfaces.add(interfaceClass.getName());
            }
        }
        Intent intent = new Intent(context, BrowserActivity.class)
                .putExtra(EXTRA_URL, launchInfo.getUri().toString())
                .putStringArrayListExtra(EXTRA_INTERFACES, interfaces);
        if (eventListener != null) {
            int id = NEXT_LISTENER.getAndIncrement();
            EVENT_LISTENERS.put(id, eventListener);
            intent.putExtra(EXTRA_LISTENER, id);
        }
        // Starting an activity from a non-Activity context normally requires a new task, or the
        // platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows one page; its launcher's listener hears when it closes.
     */
    public static final class BrowserActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.bz_browser_content);
            setContentView(content);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(content.getId(), BrowserFragment.newInstance(
                        getIntent().getStringExtra(EXTRA_URL), getIntent().getStringArrayListExtra(EXTRA_INTERFACES))).commit();
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // isFinishing is false when the activity is destroyed only to be recreated, as on
            // rotation. The listener therefore survives for the new instance and fires once, at
            // the real close.
            if (isFinishing()) {
                LauncherEventListener listener = EVENT_LISTENERS.remove(getIntent().getIntExtra(EXTRA_LISTENER, 0));
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }
    }

    /**
     * A web view on one page.
     */
    public static final class BrowserFragment extends Fragment {
        static BrowserFragment newInstance(String url, ArrayList<String> interfaces) {
            // The URL and names go in the arguments so that a fragment recreated by the framework
            // still has them.
            Bundle arguments = new Bundle();
            arguments.putString(EXTRA_URL, url);
            arguments.putStringArrayList(EXTRA_INTERFACES, interfaces);
            BrowserFragment fragment = new BrowserFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(requireContext());
            webView.setId(R.id.bz_browser_web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this view instead of handing it
            // to another app.
            webView.setWebViewClient(new WebViewClient());
            List<String> interfaces = new ArrayList<>(requireArguments().getStringArrayList(EXTRA_INTERFACES));
            // The offerwall interface is always inserted first, ahead of the launch's own names.
            interfaces.add(0, OfferWallJavascriptInterface.class.getName());
            for (String name : interfaces) {
                try {
                    // Each class needs a public constructor taking a WebView; a missing one
                    // becomes an IllegalArgumentException. A class that is not a
                    // BuzzAdJavascriptInterface fails the cast instead.
                    BuzzAdJavascriptInterface javascriptInterface = (BuzzAdJavascriptInterface) Class.forName(name)
                            .getConstructor(WebView.class).newInstance(webView);
                    webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getInterfaceName());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("JavaScript interface " + name + " needs a public (WebView) constructor", e);
                }
            }
            webView.loadUrl(requireArguments().getString(EXTRA_URL));
            return webView;
        }
    }
}
