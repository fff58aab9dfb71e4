/*
 * Checks two core paths against a local fake server that is started before each test and stopped
 * after it. The first path is an articles request, whose listener keeps the result list and the
 * next-page key, followed by the shopping category use case. The second is a reward post followed
 * by a read of the point balance. Each request goes onto the shared request queue, and its
 * callback fills an AtomicReference. The test waits with idleUntil until that reference is set,
 * then asserts. The point test sets a user profile and waits for a session first, because the
 * point manager is null before then.
 */
package com.zenvitec.buzzad.benefit.core.article;

import static com.zenvitec.buzzad.benefit.FeedSdk.await;
import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.ad.PostRewardRequest;
import com.zenvitec.buzzad.benefit.core.ad.PostRewardResponse;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.point.BuzzAdPointConfig;
import com.zenvitec.buzzad.benefit.core.point.OnPointLoadedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FeedAdServer;

@RunWith(RobolectricTestRunner.class)
public class ContentAndPointsTest {
    /**
     * Robolectric's application instance supplies the package name sent with every request.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private FeedAdServer server;

    @Before
    public void setUp() {
        // setUp starts the server and tearDown hands it to FeedSdk.stop, so each test gets its own
        // server instance.
        server = FeedSdk.start();
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    @Test
    public void articlesOfTheAskedCategoriesAndTheShoppingCategoriesAreFetched() {
        // The anonymous listener can only capture effectively final locals, so AtomicReference
        // carries its result back; null means no answer yet, and idleUntil polls for exactly that.
        AtomicReference<List<Article>> articles = new AtomicReference<>();
        AtomicReference<String> queryKey = new AtomicReference<>();
        // The request is queued rather than run directly, so its listener fires only as queued
        // responses are delivered while idleUntil waits.
        BuzzAdBenefit.getInstance().getCore().getRequestQueue().add(new ArticlesRequest(context, context.getPackageName(), "unit-4", 2, null,
                "4", new ArticleCategory[]{ArticleCategory.SPORTS, ArticleCategory.NEWS}, true, new ArticlesRequest.ArticlesRequestListener() {
            @Override
            public void onSuccess(Collection<Article> result, String nextKey) {
                // The result is copied into an ArrayList so the assertions can index it by
                // position, which the Collection handed in need not allow.
                articles.set(new ArrayList<>(result));
                queryKey.set(nextKey);
            }

            @Override
            public void onFailure(com.android.volley.Response<ArticlesResponse> error) {
            }
        }));
        idleUntil(() -> articles.get() != null);

        // The server's answer puts the sports article first and the news article second, and "6"
        // is the key for the next page.
        assertEquals("Article 5 on sports", articles.get().get(0).getTitle());
        assertEquals("Article 6 on news", articles.get().get(1).getTitle());
        assertEquals("6", queryKey.get());
        // await turns the use case's asynchronous answer into a value, and the list must match
        // this exact order.
        assertEquals(Arrays.asList("fashion", "beauty", "food", "living", "digital"),
                await(BuzzAdBenefit.getInstance().getBenefitComponent().fetchCpsCategoryUseCase().invoke()));
    }

    @Test
    public void thePointBalanceHoldsThePaidRewardsAndNeedsASession() {
        AuthManager authManager = BuzzAdBenefit.getInstance().getCore().getAuthManager();
        // Before any user profile is set there is no point manager yet.
        assertNull(authManager.getPointManager());
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("u4").build());
        // The reward post below is sent only once the auth manager reports a session.
        idleUntil(authManager::hasSession);
        AtomicReference<PostRewardResponse> paid = new AtomicReference<>();
        // The 25 passed here is the amount the balance reads back below, and the device id comes
        // from the profile just set.
        BuzzAdBenefit.getInstance().getCore().getRequestQueue().add(new PostRewardRequest(context.getPackageName(), "unit-4",
                server.url() + "/v3/click?ad=7", "u4", BuzzAdBenefit.getUserProfile().getUserDeviceId(), 25, 5,
                new PostRewardRequest.PostRewardRequestListener() {
            @Override
            public void onSuccess(PostRewardResponse response) {
                paid.set(response);
            }

            @Override
            public void onFailure(com.android.volley.Response<PostRewardResponse> result) {
            }
        }));
        idleUntil(() -> paid.get() != null);

        // The reference is typed Object so it can hold either the Integer balance or the Throwable
        // from onError; either one ends the wait, and a Throwable then fails the check against 25.
        AtomicReference<Object> balance = new AtomicReference<>();
        authManager.getPointManager().getBalance(new OnPointLoadedListener() {
            @Override
            public void onPointLoaded(int point) {
                balance.set(point);
            }

            @Override
            public void onError(Throwable throwable) {
                balance.set(throwable);
            }
        });
        idleUntil(() -> balance.get() != null);
        // 25 boxes to an Integer, which matches the value stored by onPointLoaded; the balance
        // equals the single reward paid above.
        assertEquals(25, balance.get());
        // The cast lets the test read the minimum redeem amount of the fetched config, which is
        // 1000 here.
        assertEquals(1000, ((BuzzAdPointConfig) await(authManager.getPointManager().getAppConfig())).getMinRedeemAmount());
    }
}
