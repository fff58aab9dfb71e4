/*
 * Hosts the profile form when the caller has no AppCompatActivity. It reads the unit id from its
 * launch intent and passes itself to ProfileFormViewManager.Companion.openProfileForm. Because the
 * activity is an AppCompatActivity, that call shows the form fragment on top of this activity's
 * layout. It also keeps a lazily created cache of looked-up views.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager;
import com.zenvitec.lib.BuzzLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class ProfileFormDummyActivity extends AppCompatActivity {

    /**
     * Intent extra key that ProfileFormViewManager uses to pass the unit id.
     */
    public static final String KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity.KEY_UNIT_ID";
    public static final Companion Companion = new Companion(null);
    /**
     * Map from view id to the View found for it; it is created on first lookup.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BuzzLog.Companion.d("ProfileFormDummyActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bz_profile_form_dummy_activity);
        // The form is opened only on first creation: after recreation, savedInstanceState is
        // non-null and the fragment manager restores the existing dialog, so opening again would
        // stack a second copy.
        if (savedInstanceState == null) {
            openProfileForm();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BuzzLog.Companion.d("ProfileFormDummyActivity", "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when a new launch intent reaches this existing instance, and shows another form
        // fragment.
        openProfileForm();
    }

    public final void openProfileForm() {
        // getStringExtra returns null when the extra is absent, and that null is passed through as
        // the unit id.
        String unitId = getIntent().getStringExtra(KEY_UNIT_ID);
        ProfileFormViewManager.Companion.openProfileForm(
                this,
                unitId
        );
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * A cache miss calls findViewById and stores the result. A null result is stored too, but get
     * then returns null again, so that id is looked up again each time.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
