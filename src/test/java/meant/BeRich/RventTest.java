package meant.BeRich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import meant.BeRich.util.AppGlobals;

public class RventTest extends AppTest {
    @Test
    public void loadsItsPageAndAnswersThePageCalls() throws Throwable {
        start();
        RventFragment rvent = AppGlobals.fragmentRvent;
        // the page loads with each view of the tab; the sign-in state follows it once the looper runs
        rvent.getParentFragmentManager().beginTransaction().detach(rvent).attach(rvent).commitNow();
        assertTrue(shadowOf(rvent.webView).getLastLoadedUrl().startsWith(activity.getString(R.string.url_rventselect) + "?refresh="));
        idle();
        assertEquals("javascript:mLogout()", shadowOf(rvent.webView).getLastLoadedUrl());
        RventFragment.JsBridge page = (RventFragment.JsBridge) shadowOf(rvent.webView).getJavascriptInterface("android");

        // the page calls from its own thread; the bridge moves to the settings tab on the main one
        fromPageThread(page::goLogin);
        assertEquals(3, AppGlobals.viewPager.getCurrentItem());

        signIn();
        page.setRibbon(5);
        page.showMsg("hello");
        idle();
        assertEquals(5L, AppGlobals.userInfo.getRibbon());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        page.showRewardAd("7");
        idle();
        assertEquals("javascript:onUserEarnedReward(true,'7')", shadowOf(rvent.webView).getLastLoadedUrl());
        fromPageThread(page::goLogin);
        assertEquals("javascript:mLogin('kakao1000000001@kakao.com','1000000001_kakao')", shadowOf(rvent.webView).getLastLoadedUrl());
    }

    /** Calls the bridge from another thread, as the WebView does, then runs the main looper. */
    private static void fromPageThread(Runnable call) throws Throwable {
        Throwable[] error = {null};
        Thread thread = new Thread(call);
        thread.setUncaughtExceptionHandler((t, e) -> error[0] = e);
        thread.start();
        thread.join();
        if (error[0] != null) throw error[0];
        idle();
    }
}
