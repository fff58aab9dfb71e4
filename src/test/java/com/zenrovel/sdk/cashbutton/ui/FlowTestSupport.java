package com.zenrovel.sdk.cashbutton.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity;

/** A fresh device logged in as a guest, and the screens driven by their views as a user does. */
public abstract class FlowTestSupport extends CashButtonTestSupport {
    protected Activity screen;

    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Before
    public void setUpDevice() throws Exception {
        initSdk(CashButtonPosition.END);
        login();
    }

    /** Another install: empty preferences and a new ANDROID_ID, logged in as a new guest. */
    protected void newDevice() throws Exception {
        app.getSharedPreferences("zenrovel-cash-button:preferences", 0).edit().clear().commit();
        setUpDevice();
    }

    protected View view(int id) throws Exception {
        await(() -> screen.findViewById(id) != null);
        return screen.findViewById(id);
    }

    protected void type(int id, String text) throws Exception {
        ((TextView) view(id)).setText(text);
    }

    /** Taps the view once it is enabled. */
    protected void tap(int id) throws Exception {
        View view = view(id);
        await(view::isEnabled);
        view.performClick();
    }

    protected String text(int id) throws Exception {
        return ((TextView) view(id)).getText().toString();
    }

    /** The code that the server sent by SMS to the number and that waits for its check, as the user reads it. */
    protected String smsCode(String phone) throws Exception {
        await(() -> pendingCode(phone) != null);
        return pendingCode(phone).optString("code");
    }

    private JSONObject pendingCode(String phone) {
        JSONObject last = null;
        for (JSONObject v : server.verifications.values()) {
            if (v.optString("phone").equals(phone) && !v.optBoolean("verified") && (last == null || v.optLong("expires") > last.optLong("expires"))) last = v;
        }
        return last;
    }

    /** Joins from the register screen up to the nickname step: phone and its code, terms, nickname. */
    protected void joinUpToNickname(String phone, String nickname) throws Exception {
        screen = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        tap(R.id.avt_cp_arf_button_join);
        type(R.id.avt_cp_ajpvf_et_phone_number, phone);
        tap(R.id.avt_cp_ajpvf_button_next);
        type(R.id.avt_cp_ajpvcf_et_phone_verify_input, smsCode(phone));
        tap(R.id.avt_cp_ajpvcf_button_confirm);
        ((CheckBox) view(R.id.avt_cp_ajtf_cb_terms_check_all)).setChecked(true);
        tap(R.id.avt_cp_ajtf_button_next);
        type(R.id.avt_cp_ajnf_et_nickname, nickname);
        tap(R.id.avt_cp_ajnf_button_next);
    }

    /** The rest of the join: gender, birth year, email; done once the app knows the member. */
    protected void joinFromGender(String email) throws Exception {
        tap(R.id.avt_cp_ajgf_ly_gender_female);
        tap(R.id.avt_cp_ajgf_button_next);
        type(R.id.avt_cp_ajaf_et_age, "1990");
        tap(R.id.avt_cp_ajaf_button_next);
        type(R.id.avt_cp_ajef_et_email, email);
        tap(R.id.avt_cp_ajef_button_next);
        await(() -> UserProviderType.RECOVERY == PrefRepository.Account.INSTANCE.getProviderType());
    }

    protected void join(String phone, String nickname) throws Exception {
        joinUpToNickname(phone, nickname);
        joinFromGender("rich@example.com");
    }

    /** Taps the one button that the latest message dialog shows. */
    protected void confirmDialog() throws Exception {
        await(() -> shownButton() != null);
        shownButton().performClick();
    }

    private static Button shownButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? shownButton(dialog.getWindow().getDecorView()) : null;
    }

    private static Button shownButton(View view) {
        if (view instanceof Button && view.isShown()) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = shownButton(((ViewGroup) view).getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }
}
