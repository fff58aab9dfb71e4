/*
 * Exercises the SDK's ad-tracking requests against the feed ad server: reward posting, conversion
 * checks around a click beacon and an impression, reward events, and the video click, play-time
 * and postback requests. setUp logs in user u3 and fetches one native video ad that every test
 * uses. Each request goes straight onto the SDK's Volley queue with a listener that stores its
 * result in an AtomicReference, and FeedSdk.idleUntil runs the main looper until that reference is
 * set. Assertions read both the listener results and the server's request log.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import static com.zenvitec.buzzad.benefit.FeedSdk.await;
import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.core.video.VideoClickRequest;
import com.zenvitec.buzzad.benefit.core.video.VideoPlayTimeRequest;
import com.zenvitec.buzzad.benefit.core.video.VideoPostbackRequest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FeedAdServer;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FeedAdServer server;
    private RequestQueue queue;
    private UserProfile user;
    private Ad ad;

    @Before
    public void setUp() {
        server = FeedSdk.start();
        queue = BuzzAdBenefit.getInstance().getCore().getRequestQueue();
        // The session must exist before the fetch, because a fetch that is not anonymous needs a
        // user profile.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("u3").build());
        idleUntil(BuzzAdBenefit.getInstance().getCore().getAuthManager()::hasSession);
        FetchAdUseCase useCase = BuzzAdBenefit.getInstance().getBenefitComponent().fetchAdUseCase();
        // Asks for native video creatives only, with CPC revenue and one ad; the first ad returned
        // is kept.
        String types = "{\"NATIVE\":[\"VIDEO\"]}";
        // FeedSdk.await returns either the value or the Throwable, so a failed fetch surfaces here
        // as a ClassCastException.
        ad = ((AdResult) await(useCase.fetchAds(new AdRequestParams("unit-3", types, false, 1, null, "[\"CPC\"]", null)))).getAds().iterator().next();
        // Read after the session is set, so the user and device ids match what the requests below
        // send.
        user = BuzzAdBenefit.getUserProfile();
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    @Test
    public void aRewardIsPaidOncePerSlot() {
        AtomicReference<Object> first = new AtomicReference<>();
        AtomicReference<Object> second = new AtomicReference<>();
        // The second reward is posted only after the first has answered, so the server sees them
        // in order for the same slot.
        postReward(first);
        idleUntil(() -> first.get() != null);
        postReward(second);
        idleUntil(() -> second.get() != null);

        // The first post succeeds and the second comes back as a failed Volley Response, so the
        // reward is paid once.
        assertTrue(first.get() instanceof PostRewardResponse);
        assertTrue(second.get() instanceof com.android.volley.Response);
        // The last logged request is the second reward post, carrying the user token, device id,
        // reward amount and the imp reward type.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("client_unit_device_token=u3, device_id="
                + user.getUserDeviceId() + ", reward=" + ad.getReward() + ", reward_type=imp"));
    }

    @Test
    public void aClickBeaconConvertsTheAdAndImpressionsAndRewardEventsReachTheServer() {
        // The same conversion URL is checked before and after the click, and only the result is
        // compared.
        String conversionUrl = server.url() + "/v3/conversions?ad=" + ad.getId();
        AtomicReference<Object> before = new AtomicReference<>();
        AtomicReference<Object> after = new AtomicReference<>();
        // Before any click the check fails with the message asserted below.
        queue.add(new ConversionCheckRequest(conversionUrl, listener(before)));
        idleUntil(() -> before.get() != null);

        // Neither request takes a listener, so the test waits for the impression line in the
        // server log before checking conversion again.
        queue.add(new ClickBeaconRequest(ad.getClickBeacons().iterator().next()));
        queue.add(new ImpressionRequest(server.url() + "/v3/impressions?ad=" + ad.getId()));
        idleUntil(() -> server.requests().contains("GET /v3/impressions {ad=" + ad.getId() + "}"));
        queue.add(new ConversionCheckRequest(conversionUrl, listener(after)));
        idleUntil(() -> after.get() != null);
        AtomicReference<Object> rewardEvent = new AtomicReference<>();
        // The listener records "ok" on success or the exception on failure; either ends the wait
        // below.
        queue.add(new RewardEventRequest(server.url() + "/v3/rewards/events?ad=" + ad.getId(), new RewardEventRequest.RewardEventRequestResultListener() {
            @Override
            public void onSuccess() {
                rewardEvent.set("ok");
            }

            @Override
            public void onFailure(Exception e) {
                rewardEvent.set(e);
            }
        }));
        idleUntil(() -> rewardEvent.get() != null);

        assertEquals("Not converted", ((Exception) before.get()).getMessage());
        assertEquals("converted", after.get());
        assertEquals("ok", rewardEvent.get());
    }

    @Test
    public void aVideoIsClickedPlayedAndPostedBackOnce() {
        // The click URL is built from the creative's click URL plus the ad, package name, user id
        // as unit device token, and device id. The log check below confirms those parameters.
        String clickUrl = new ClickUrlBuilder(ad.getCreative().getClickUrl()).ad(ad).packageName(context.getPackageName())
                .unitDeviceToken(user.getUserId()).deviceId(user.getUserDeviceId()).build();
        // The cast assumes the first click succeeds; a failure would return an Integer code
        // instead.
        DirectVideoAd videoAd = (DirectVideoAd) clickVideo(clickUrl);
        assertTrue(server.requests().get(server.requests().size() - 1).contains("device_id=" + user.getUserDeviceId()
                + ", package_name=" + context.getPackageName() + ", reward=" + ad.getReward() + ", type=VIDEO, unit_device_token=u3"));

        Map<String, String> playTime = videoAd.getPlayTimeParams();
        // Adds a play time of 15 to the ad's play-time params; the server's answer must echo it as
        // play_time.
        playTime.put("time", "15");
        AtomicReference<JSONObject> played = new AtomicReference<>();
        queue.add(new VideoPlayTimeRequest(videoAd.getPlayTimeTrackingUrl(), playTime, new VideoPlayTimeRequest.VideoPlayTimeRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                played.set(response);
            }

            @Override
            public void onFailure() {
            }
        }));
        AtomicReference<JSONObject> postback = new AtomicReference<>();
        queue.add(new VideoPostbackRequest(videoAd.getPostbackUrl(), videoAd.getPostbackParams(), new VideoPostbackRequest.VideoPostbackRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                postback.set(response);
            }

            @Override
            public void onFailure(Exception e) {
            }
        }));
        // The play-time and postback requests may finish in either order, so the wait needs both
        // results.
        idleUntil(() -> played.get() != null && postback.get() != null);

        assertEquals(15, played.get().optInt("play_time"));
        assertEquals("ok", postback.get().optString("status"));
        // A second click with the same URL fails with the already-participated code.
        assertEquals(VideoClickRequest.ErrorCode.ALREADY_PARTICIPATED, clickVideo(clickUrl));
    }

    /**
     * Posts a reward for the fetched ad as the current user. The listener stores either the parsed
     * response or the failed Response, so the caller can tell which with instanceof.
     */
    private void postReward(AtomicReference<Object> result) {
        queue.add(new PostRewardRequest(context.getPackageName(), "unit-3", ad.getCreative().getClickUrl(), user.getUserId(),
                user.getUserDeviceId(), ad.getReward(), null, new PostRewardRequest.PostRewardRequestListener() {
            @Override
            public void onSuccess(PostRewardResponse response) {
                result.set(response);
            }

            @Override
            public void onFailure(com.android.volley.Response<PostRewardResponse> failure) {
                result.set(failure);
            }
        }));
    }

    /** The VideoAd of the click, or the failure's code. */
    private Object clickVideo(String url) {
        AtomicReference<Object> result = new AtomicReference<>();
        queue.add(new VideoClickRequest(url, ad.getCreative(), new VideoClickRequest.VideoClickRequestListener() {
            @Override
            public void onSuccess(VideoAd videoAd) {
                result.set(videoAd);
            }

            @Override
            public void onFailure(int code, String message) {
                result.set(code);
            }
        }));
        // Success stores the VideoAd and failure stores a boxed int code, so the reference is
        // non-null either way.
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * One listener shape for both conversion checks: success stores "converted" and failure stores
     * the exception.
     */
    private static ConversionCheckRequest.ConversionCheckRequestListener listener(AtomicReference<Object> result) {
        return new ConversionCheckRequest.ConversionCheckRequestListener() {
            @Override
            public void onSuccess() {
                result.set("converted");
            }

            @Override
            public void onFailure(Exception e) {
                result.set(e);
            }
        };
    }
}
