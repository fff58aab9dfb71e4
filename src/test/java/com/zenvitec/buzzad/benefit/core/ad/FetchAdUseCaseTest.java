/*
 * Checks FetchAdUseCase.fetchAds against the feed ad server. It covers three cases: a page of
 * mixed ads fetched with the user's session and then paged, a refusal when there is no user unless
 * the request is anonymous, and error conversion into AdError. FeedSdk.await returns either the
 * value or the Throwable, so each test casts to AdResult or to an exception depending on the
 * outcome it expects.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import static com.zenvitec.buzzad.benefit.FeedSdk.await;
import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.CreativeDirectVideo;
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FeedAdServer;

@RunWith(RobolectricTestRunner.class)
public class FetchAdUseCaseTest {
    /**
     * Asks for native image, video and SDK creatives; the first test expects one of each, in that
     * order.
     */
    private static final String TYPES = "{\"NATIVE\":[\"IMAGE\",\"VIDEO\",\"SDK\"]}";
    private FeedAdServer server;
    private FetchAdUseCase useCase;

    @Before
    public void setUp() {
        server = FeedSdk.start();
        useCase = BuzzAdBenefit.getInstance().getBenefitComponent().fetchAdUseCase();
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    @Test
    public void aUnitsAdsAreFetchedWithTheirSessionAndMappedPageByPage() {
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("u2").build());
        // The session has to exist first; the refusal test below shows what a non-anonymous fetch
        // gets without a user.
        idleUntil(BuzzAdBenefit.getInstance().getCore().getAuthManager()::hasSession);
        String revenueTypes = AdRevenueType.buildArrayString(AdRevenueType.CPC, AdRevenueType.CPS);

        // Unit, types, not anonymous, three ads, no paging key, the revenue types, and a null last
        // argument.
        AdResult page = (AdResult) await(useCase.fetchAds(new AdRequestParams("unit-1", TYPES, false, 3, null, revenueTypes, null)));

        List<Ad> ads = new ArrayList<>(page.getAds());
        assertEquals(3, ads.size());
        assertEquals(Creative.Type.IMAGE, ads.get(0).getCreative().getType());
        assertEquals("CPC", ads.get(0).getRevenueType());
        assertNull(ads.get(0).getProduct());
        assertTrue(ads.get(1).getCreative() instanceof CreativeDirectVideo);
        assertEquals("CPS", ads.get(1).getRevenueType());
        assertEquals("beauty", ads.get(1).getProduct().getCategory());
        assertEquals("ADFIT_NATIVE", ((CreativeSdk) ads.get(2).getCreative()).getNetwork());
        // The latest logged request must carry the profile's session key.
        assertTrue(server.requests().get(server.requests().size() - 1)
                .contains("session_key=" + BuzzAdBenefit.getUserProfile().getSessionKey()));

        // The paging key from the first page is passed back, and the next page must begin with a
        // different ad.
        AdResult next = (AdResult) await(useCase.fetchAds(new AdRequestParams("unit-1", TYPES, false, 3, page.getPagingKey(), revenueTypes, null)));
        assertNotEquals(ads.get(0).getId(), next.getAds().iterator().next().getId());
    }

    @Test
    public void withoutAUserOnlyAnonymousRequestsGoOn() {
        // No profile with anonymous false fails with an ApiException carrying this message.
        Object refused = await(useCase.fetchAds(new AdRequestParams("unit-1", TYPES, false, 1, null, null, null)));
        assertEquals("UserProfile is Required.", ((ApiException) refused).getMessage());

        // The same request marked anonymous succeeds without a user and returns the one ad asked
        // for.
        AdResult anonymous = (AdResult) await(useCase.fetchAds(new AdRequestParams("unit-1", TYPES, true, 1, null, null, null)));
        assertEquals(1, anonymous.getAds().size());
    }

    @Test
    public void anErrorAnswerComesBackAsAnAdError() {
        // With null types the fetch fails, and an AdError built from that Throwable reports the
        // SERVER_ERROR type's name as its message.
        Object error = await(useCase.fetchAds(new AdRequestParams("unit-1", null, true, 1, null, null, null)));
        assertEquals(ApiException.ErrorType.SERVER_ERROR.name(), new AdError((Throwable) error).getMessage());
    }
}
