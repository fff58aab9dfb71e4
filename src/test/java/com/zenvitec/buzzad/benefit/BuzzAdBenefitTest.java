/*
 * Tests the BuzzAdBenefit SDK's session, consent and event paths against the feed ad server that
 * FeedSdk starts before each test and stops after it. Setting a user profile starts a session
 * request. Its completion is observed through the session-ready broadcast or
 * AuthManager.hasSession while FeedSdk.idleUntil runs the main looper. The advertising id comes
 * from the shadow registered in @Config, so request bodies carry a known ad id.
 */
package com.zenvitec.buzzad.benefit;

import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.FeedAdServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedSdk.ShadowAdvertisingIdClient.class)
public class BuzzAdBenefitTest {
    private FeedAdServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = FeedSdk.start();
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    @Test
    public void aUserProfileGetsASessionWithTheAdIdAndIsReadBack() {
        AtomicInteger ready = new AtomicInteger();
        // Counts session-ready broadcasts. The wait below requires exactly one, so a second
        // broadcast arriving before the check would make it time out.
        BuzzAdBenefit.registerSessionReadyBroadcastReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready.incrementAndGet();
            }
        });
        IsAnonymousUsecase anonymous = new IsAnonymousUsecase(BuzzAdBenefit.getInstance().getCore().getAuthManager());
        // With no profile set the user counts as anonymous; once a session exists the same use
        // case reports false.
        assertTrue(anonymous.execute());

        // The builder is seeded from the current profile and then given an id, gender and birth
        // year.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                .userId("app:42").gender(UserProfile.Gender.FEMALE).birthYear(1990).build());
        idleUntil(() -> ready.get() == 1);

        UserProfile profile = BuzzAdBenefit.getUserProfile();
        assertEquals("app:42", profile.getUserId());
        assertEquals(UserProfile.Gender.FEMALE, profile.getGender());
        assertEquals(1990, profile.getBirthYear());
        assertTrue(BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());
        assertFalse(anonymous.execute());
        // The server's logged request must match this line exactly: the shadow's ad id, the
        // package name as app id, and the profile fields.
        assertTrue(server.requests().contains("POST /v3/sessions {ad_id=ad-id-1, app_id=" + context.getPackageName()
                + ", birth_year=1990, gender=FEMALE, user_id=app:42}"));
    }

    @Test
    public void anotherUsersProfileDropsTheSessionOfTheFirst() {
        AuthManager authManager = BuzzAdBenefit.getInstance().getCore().getAuthManager();
        // A builder seeded with null starts an empty profile holding only the given user id.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("first").build());
        idleUntil(authManager::hasSession);
        String firstSession = BuzzAdBenefit.getUserProfile().getSessionKey();

        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("second").build());
        // Changing the user id drops the first session at once, before the looper runs. A new
        // session then arrives with a different key.
        assertFalse(authManager.hasSession());
        idleUntil(authManager::hasSession);
        assertNotEquals(firstSession, BuzzAdBenefit.getUserProfile().getSessionKey());
    }

    @Test
    public void grantedConsentIsStoredAndToldToListenersAndEventsPostToTheServer() {
        PrivacyPolicyUseCase useCase = BuzzAdBenefit.getInstance().getBenefitComponent().privacyPolicyUseCase();
        // FeedSdk.start granted consent, so every test begins with consent granted.
        assertTrue(BuzzAdBenefit.getPrivacyPolicyManager().isConsentGranted());
        AtomicInteger revoked = new AtomicInteger();
        // The listener adds 1 only for a false status, so the counter counts revocations.
        useCase.registerPrivacyPolicyUpdateListener(accepted -> revoked.addAndGet(accepted ? 0 : 1));

        // The status is updated through a new component lookup rather than useCase, yet the
        // listener registered above is told exactly once.
        BuzzAdBenefit.getInstance().getBenefitComponent().privacyPolicyUseCase().updateAcceptedStatus(false);
        assertEquals(1, revoked.get());
        assertFalse(BuzzAdBenefit.getPrivacyPolicyManager().isConsentGranted());

        // The event is tracked after consent was revoked, and the server's first event still
        // carries its name.
        BenefitBI.trackEvent("unit-1", "feed", "show");
        idleUntil(() -> !server.events().isEmpty());
        assertEquals("show", server.events().get(0).get("name"));
    }

    @Test
    public void aSessionAnsweredAfterLogoutLeavesTheUserLoggedOut() {
        AuthManager authManager = BuzzAdBenefit.getInstance().getCore().getAuthManager();
        UserProfile leaving = new UserProfile.Builder(null).userId("leaving").build();
        BuzzAdBenefit.setUserProfile(leaving);
        // The session request for the leaving user is still pending when the profile is cleared.
        // Waiting for it afterwards shows that its late answer does not bring the profile back.
        Single<String> pending = authManager.requestSession(leaving);
        BuzzAdBenefit.setUserProfile(null);
        FeedSdk.await(pending);
        assertNull(BuzzAdBenefit.getUserProfile());
    }
}
