/*
 * Shows the profile form for a unit and can hand the caller a Single that reports when the profile
 * view closes. An AppCompatActivity context gets the form fragment shown on it directly; any other
 * context starts ProfileFormDummyActivity with the unit id as an extra, and that activity then
 * calls back into the same static Companion.openProfileForm. The constructor builds a
 * ProfileModule once to obtain the closed-event use case. Each Single returned to a callback
 * subscribes to that use case's stream separately, and stops listening after its first event or
 * when the caller disposes it.
 */
package com.zenvitec.buzzad.benefit.profile.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.profile.di.ProfileModule;
import com.zenvitec.buzzad.benefit.profile.domain.model.RxBusEventProfileViewClosed;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.GetProfileViewClosedObservableUsecase;
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity;
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormFragment;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Class for showing [ProfileFormFragment]; when the context is not an [AppCompatActivity],
 * the fragment is hosted in [ProfileFormDummyActivity].
 */
public final class ProfileFormViewManager {

    /**
     * Static entry point that ProfileFormDummyActivity also uses, so both launch paths share the
     * same fragment-showing code.
     */
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private final String unitId;
    private final GetProfileViewClosedObservableUsecase getProfileViewClosedUsecase;

    public ProfileFormViewManager(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
        // The use case is resolved once per manager; every Single from observeProfileViewClosed
        // shares this instance.
        this.getProfileViewClosedUsecase = (new ProfileModule(context, unitId))
                .provideGetProfileViewClosedObservableUsecase();
    }

    /**
     * Launch a [ProfileFormFragment], and pass the [callback] a Single that emits when the profile view is closed.
     */
    public final void launchProfileForm(Function1<? super Single<Boolean>, Unit> callback) {
        // Checked on the stored context, so a manager built with an application or service context
        // always takes the dummy-activity path.
        if (isSupportActivity(this.context)) {
            Companion.openProfileForm(context, unitId);
        } else {
            startDummyActivity(this.context, this.unitId);
        }
        // The callback runs after the launch call, but Single.create is lazy: nothing listens for
        // the closed event until the caller subscribes to the Single it receives.
        if (callback != null) callback.invoke(observeProfileViewClosed());

    }

    /**
     * Launch a [ProfileFormFragment]
     */
    public final void launchProfileForm() {
        this.launchProfileForm(null);
    }

    /**
     * Emits true on the first profile-view-closed event, then disposes its own subscription so
     * later events are ignored. Each subscribe gets its own subscription.
     */
    private Single<Boolean> observeProfileViewClosed() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) {
                // Subscription work runs on the io scheduler, and delivery is moved to the main
                // thread, so onSuccess and any downstream observer run on the main thread.
                Disposable subscription = getProfileViewClosedUsecase.invoke()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RxBusEventProfileViewClosed>() {
                            @Override
                            public final void accept(RxBusEventProfileViewClosed rxBusEventProfileViewClosed) {
                                BuzzLog.Companion.d("ProfileFormViewManager", "ProfileView is detected closed");
                                // Succeeding disposes this subscription, so later closed events
                                // are ignored.
                                emitter.onSuccess(true);
                            }
                        });
                // Linking the bus subscription to the emitter means disposing the Single, or its
                // success, also disposes the subscription.
                emitter.setDisposable(subscription);
            }

        });
    }

    /**
     * Starts the host activity that shows the form itself, passing the unit id under
     * ProfileFormDummyActivity.KEY_UNIT_ID.
     */
    private void startDummyActivity(Context context, String unitId) {
        Intent intent = new Intent(context, ProfileFormDummyActivity.class);
        intent.putExtra(ProfileFormDummyActivity.KEY_UNIT_ID, unitId);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
            // non-Activity context, such as an application context; without it the call throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean isSupportActivity(Context context) {
        return context instanceof AppCompatActivity;
    }

    /** The form fragment is only shown when the hosting context is an [AppCompatActivity] */
    public static final class Companion {

        private Companion() {}

        /**
         * Does nothing when the context is not an AppCompatActivity, because only that type
         * provides getSupportFragmentManager.
         */
        public final void openProfileForm(Context context, String unitId) {
            if (context instanceof AppCompatActivity) {
                ProfileFormFragment fragment = new ProfileFormFragment();
                fragment.setUnitId(unitId);
                // The fragment is shown as a dialog with the tag "external_auth_fragment" on the
                // activity's support fragment manager; each call adds a new instance.
                fragment.show(((AppCompatActivity) context).getSupportFragmentManager(),
                        "external_auth_fragment");
            }
        }

        /**
         * Constructor taking DefaultConstructorMarker, used by the static field initializer; the
         * marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
