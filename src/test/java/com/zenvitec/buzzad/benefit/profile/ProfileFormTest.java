/*
 * Checks the profile module's pieces against the local feed server. They are the validation
 * service's bounds, the form view model's save flow, the form's host activity with its skip
 * button, and the external-auth account lookup. setUp starts the server, sets a profile holding
 * only a user id and waits for a session; tearDown stops the server. The view-model test relies on
 * that bare profile, so needMoreInformation starts out true.
 */
package com.zenvitec.buzzad.benefit.profile;

import static com.zenvitec.buzzad.benefit.FeedSdk.await;
import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule;
import com.zenvitec.buzzad.benefit.profile.di.ProfileModule;
import com.zenvitec.buzzad.benefit.profile.di.ProfileModuleKt;
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService;
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager;
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity;
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModel;
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModelFactory;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;

import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.FeedAdServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileFormTest {
    /**
     * The Robolectric application serves as the context for every module and factory built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private FeedAdServer server;

    @Before
    public void setUp() {
        server = FeedSdk.start();
        // Only a user id is set, so the profile starts without gender or birth year, which the
        // form test fills in.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("u5").build());
        idleUntil(BuzzAdBenefit.getInstance().getCore().getAuthManager()::hasSession);
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    @Test
    public void birthYearsWithinTheBoundsAndGenderNamesAreValid() {
        ProfileValidationService validation = new ProfileModule(context, "unit-5").provideProfileValidationService();
        // Each validation is an RxJava source that completes empty when the value is valid and
        // emits the error object otherwise. Both bounds are inclusive: MIN and MAX pass, while one
        // past either end fails.
        assertTrue(validation.validateBirthYear(ProfileModuleKt.MIN_BIRTH_YEAR).isEmpty().blockingGet());
        assertTrue(validation.validateBirthYear(ProfileModuleKt.MAX_BIRTH_YEAR).isEmpty().blockingGet());
        assertEquals(ProfileValidationService.Error.InvalidBirthYear.INSTANCE, validation.validateBirthYear(ProfileModuleKt.MIN_BIRTH_YEAR - 1).blockingGet());
        assertEquals(ProfileValidationService.Error.InvalidBirthYear.INSTANCE, validation.validateBirthYear(ProfileModuleKt.MAX_BIRTH_YEAR + 1).blockingGet());
        assertTrue(validation.validateGender("FEMALE").isEmpty().blockingGet());
        // Gender names must match the enum's case: FEMALE passes and female is rejected.
        assertEquals(ProfileValidationService.Error.InvalidGender.INSTANCE, validation.validateGender("female").blockingGet());
    }

    @Test
    public void theSubmittedFormIsSavedWithANewSessionAndABadYearIsShown() {
        // Kept to show that saving the profile issues a new session key.
        String oldSession = BuzzAdBenefit.getUserProfile().getSessionKey();
        assertTrue(new BuzzUserProfileUtil().needMoreInformation());
        ProfileFormViewModel viewModel = new ProfileFormViewModelFactory(context, "unit-5").create(ProfileFormViewModel.class);
        viewModel.init();
        viewModel.setGender(ProfileFormViewModel.Gender.MALE);
        // One year below the lower bound, so this first submit marks the birth year invalid.
        viewModel.setBirthYear(String.valueOf(ProfileModuleKt.MIN_BIRTH_YEAR - 1));
        viewModel.submit();
        assertTrue(viewModel.isBirthYearInvalid().getValue());

        // A year within the bounds. This submit saves the profile, and the view model's close
        // value turns true, which idleUntil waits for.
        viewModel.setBirthYear("1985");
        viewModel.submit();
        idleUntil(() -> viewModel.getClose().getValue());

        UserProfile saved = BuzzAdBenefit.getUserProfile();
        assertEquals(1985, saved.getBirthYear());
        assertEquals(UserProfile.Gender.MALE, saved.getGender());
        // The save refreshes the session, so the key differs from the one read before.
        assertNotEquals(oldSession, saved.getSessionKey());
        assertFalse(new BuzzUserProfileUtil().needMoreInformation());
    }

    @Test
    public void theFormOpensInItsHostActivityAndItsSkipClosesIt() {
        AtomicReference<Single<Boolean>> closed = new AtomicReference<>();
        // launchProfileForm hands its callback a Single that emits once the form closes. It is
        // kept so the test can subscribe after the host activity is built.
        new ProfileFormViewManager(context, "unit-5").launchProfileForm(single -> {
            closed.set(single);
            return kotlin.Unit.INSTANCE;
        });
        // The launch only records a started-activity intent, so the test builds
        // ProfileFormDummyActivity from that intent to run it.
        ProfileFormDummyActivity activity = Robolectric.buildActivity(ProfileFormDummyActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AtomicReference<Object> result = new AtomicReference<>();
        closed.get().subscribe(result::set);
        // The form fragment is added later under the tag external_auth_fragment, and its view
        // exists only after this wait.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("external_auth_fragment") != null);

        View form = activity.getSupportFragmentManager().findFragmentByTag("external_auth_fragment").requireView();
        // Skipping makes the Single emit true and finishes the host activity.
        form.findViewById(com.zenvitec.buzzad.benefit.base.R.id.skipButton).performClick();
        idleUntil(() -> result.get() != null);
        assertEquals(true, result.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theExternalAuthAccountIdIsFetchedUntilTheSessionIsReset() {
        ExtauthModule module = new ExtauthModule("unit-5");
        // await blocks on the use case and returns either its value or, on failure, the error
        // object, which is why the later result is checked against VolleyError.
        assertEquals("ext-u5", await(module.provideGetExternalAuthAccountIdUseCase().execute()));

        // Resetting sends a DELETE to the extauth session endpoint. The wait makes sure the server
        // has handled it before the next lookup.
        module.provideResetExternalAuthSessionUsecase().execute();
        idleUntil(() -> server.requests().stream().anyMatch(request -> request.startsWith("DELETE /v3/extauth/session")));
        // After the reset, the lookup fails with a VolleyError.
        assertTrue(await(module.provideGetExternalAuthAccountIdUseCase().execute()) instanceof VolleyError);
    }
}
