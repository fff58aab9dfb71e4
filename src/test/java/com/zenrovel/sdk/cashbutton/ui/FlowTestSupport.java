package com.zenrovel.sdk.cashbutton.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Before;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType;
import com.zenrovel.sdk.cashbutton.core.flow.FlowLogin;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity;

/** A fresh device logged in as a guest, and the screens driven by their views as a user does. */
public abstract class FlowTestSupport extends CashButtonTestSupport {
    protected Activity screen;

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
        await(() -> {
            TextView code = screen.findViewById(R.id.avt_cp_ajcf_tv_recovery_code);
            return code != null && code.length() > 0;
        });
        assertTrue(UserProviderType.RECOVERY == PrefRepository.Account.INSTANCE.getProviderType());
    }

    /** The server makes the guest a member (as a join on another device would), and the app learns it. */
    protected void becomeMember(String nickname) throws Exception {
        server.userOf(androidID).profile.put("provider", "recovery").put("nickname", nickname);
        boolean[] done = {false};
        FlowLogin.Companion.requestProfileUpdate(ok -> { done[0] = ok; return Unit.INSTANCE; });
        await(() -> done[0]);
        AppDataStore.AppSettings.INSTANCE.synchronization(() -> { done[0] = false; return Unit.INSTANCE; });
        await(() -> !done[0]);
    }

    protected void join(String phone, String nickname) throws Exception {
        joinUpToNickname(phone, nickname);
        joinFromGender("rich@example.com");
    }

    /** Lets the time pass on the main thread (the screens' delayed steps). */
    protected void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits while time passes on the main thread, for steps that the screens delay. */
    protected void awaitLater(java.util.function.BooleanSupplier condition) throws Exception {
        await(() -> {
            later(50);
            return condition.getAsBoolean();
        });
    }

    /** The row at the position of the list inside the view, laid out as the screen shows it. */
    protected View row(int listId, int position) throws Exception {
        RecyclerView list = list(view(listId));
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = list(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** Opens the screen that the app started last (of those not opened yet), as the system does. */
    @SuppressWarnings("unchecked")
    protected void follow() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** Taps the button of the latest dialog that reads the given text. */
    protected void tapDialog(int textRes) throws Exception {
        String label = app.getString(textRes);
        await(() -> shownButton() != null);
        View button = null;
        for (View view : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && label.contentEquals(((Button) view).getText())) button = view;
        }
        button.performClick();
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
