/*
 * Builds the login URL from the server URL, the app's package name and the unit id, then opens it
 * in BuzzAdBrowser. The caller gets a Single at once, and it succeeds only when the browser
 * reports the page closed, with the anonymity check run at that moment.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.browser.BuzzAdBrowser;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Opens the ad server's external sign-in page for a unit in the browser. The callback gets a
 * Single that tells, once the page closes, whether the user is still unknown.
 */
public final class ExternalAuthViewManager {
    private final Context context;
    private final String unitId;

    public ExternalAuthViewManager(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void launchLoginView(Function1<? super Single<Boolean>, Unit> callback) {
        // The subject emits at most once and replays its value, so a subscriber arriving after the
        // close still gets it; if the page never closes, it never emits.
        final SingleSubject<Boolean> closed = SingleSubject.create();
        // app_id is the package name, not an id from the SDK's settings; appendQueryParameter
        // encodes both values.
        Uri page = Uri.parse(BuzzAdBenefitCore.getServerUrl() + "/extauth/login").buildUpon()
                .appendQueryParameter("app_id", context.getPackageName())
                .appendQueryParameter("unit_id", unitId).build();
        BuzzAdBrowser.getInstance(context).launch(context, new LaunchInfo(page, null), new Launcher.LauncherEventListener() {
            @Override
            public void onClosed() {
                closed.onSuccess(new IsAnonymousUsecase(BuzzAdBenefit.getInstance().getCore().getAuthManager()).execute());
            }
        });
        callback.invoke(closed);
    }
}
