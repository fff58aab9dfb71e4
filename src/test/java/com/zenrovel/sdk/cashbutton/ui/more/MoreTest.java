/*
 * Uses the hub's more tab as the starting point for three tests. The first opens each menu entry
 * in turn. Each page is built from the intent the hub started, so it receives the hub's extras.
 * The notification switch is then flipped and restored, and the stored preference is read after
 * each change. The second taps the suggestion entry twice, once before the chat is booted and once
 * after. The third selects the more tab and delivers a cash update before the tab's view exists.
 */
package com.zenrovel.sdk.cashbutton.ui.more;

import static com.zenrovel.sdk.cashbutton.ui.HubSupport.awaitClock;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.openHub;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.activity.ChatActivity;
import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType;
import com.zenrovel.sdk.cashbutton.core.flow.Flower;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService;
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The more tab's pages open with their texts, its notification switch is stored, and its suggestion opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends CashButtonTestSupport {

    /**
     * Clicks a menu entry and checks that the next started intent targets the expected class. It
     * builds that activity from the same intent so the page gets the extras the hub set. The type
     * parameter lets callers use the result without a cast.
     */
    private static <T extends Activity> T open(MainActivity hub, int menu, Class<T> page) {
        hub.findViewById(menu).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void noticesTermsLicenseAndFaqShowTheirTextsAndTheSwitchIsStored() throws Exception {
        initSdk(CashButtonPosition.START);
        login();
        MainActivity hub = openHub(Robolectric.buildActivity(Activity.class).setup().get(), BottomTabMenuType.MORE);
        // The menu views exist only once the tab's fragment view is created, so the test waits
        // before clicking anything.
        awaitClock(() -> hub.findViewById(R.id.avt_cp_mmf_tv_notice) != null);

        Activity notices = open(hub, R.id.avt_cp_mmf_tv_notice, com.zenrovel.sdk.cashbutton.ui.notice.NoticeListActivity.class);
        RecyclerView noticeList = notices.findViewById(R.id.avt_cp_nla_wrap_list).findViewById(R.id.avt_cp_crwvl_innerList);
        // The notice view is started by the list activity, not the hub, so its intent is taken
        // from notices.
        row(noticeList, R.id.avt_cp_lrnl_tv_title, "점검 안내").performClick();
        Activity notice = Robolectric.buildActivity(com.zenrovel.sdk.cashbutton.ui.notice.NoticeViewActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        TextView title = notice.findViewById(R.id.avt_cp_nva_tv_title);
        // The title is filled in only after the notice loads, so the test waits instead of
        // asserting at once.
        awaitClock(() -> "점검 안내".contentEquals(title.getText()));

        Activity terms = open(hub, R.id.avt_cp_mmf_tv_terms, com.zenrovel.sdk.cashbutton.ui.terms.TermsListActivity.class);
        RecyclerView termsList = terms.findViewById(R.id.avt_cp_tla_wrap_list).findViewById(R.id.avt_cp_crwvl_innerList);
        row(termsList, R.id.avt_cp_lrtcl_tv_title, "개인정보 처리방침").performClick();
        Activity term = Robolectric.buildActivity(com.zenrovel.sdk.cashbutton.ui.terms.TermsViewActivity.class,
                shadowOf(terms).getNextStartedActivity()).setup().get();
        // The privacy terms page is a bundled asset loaded into a web view; the shadow records the
        // last URL that was requested.
        assertEquals("file:///android_asset/terms/privacy.html", shadowOf((WebView) term.findViewById(R.id.avt_cp_tva_wv_view)).getLastLoadedUrl());

        Activity license = open(hub, R.id.avt_cp_mmf_tv_license, com.zenrovel.sdk.cashbutton.ui.license.LicenseActivity.class);
        assertTrue(((TextView) license.findViewById(R.id.avt_cp_la_tv_content)).getText().toString().contains("Apache License"));

        Activity faq = open(hub, R.id.avt_cp_mmf_tv_faq, com.zenrovel.sdk.cashbutton.ui.faq.FaqActivity.class);
        RecyclerView faqList = faq.findViewById(R.id.avt_cp_fa_wrap_faq_list).findViewById(R.id.avt_cp_crwvl_innerList);
        View question = row(faqList, R.id.avt_cp_lrfcl_tv_title, "캐시는 어디에 쓰나요?");
        TextView answer = question.findViewById(R.id.avt_cp_lrfcl_tv_content);
        assertTrue(answer.getText().toString().startsWith("뽑기와 바로 구매로"));
        // Tapping the row's action area expands the entry and makes the answer visible.
        question.findViewById(R.id.avt_cp_lrfcl_ly_action).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());

        // the notification bar switch is stored and starts or stops the notification service
        SwitchCompat notify = hub.findViewById(R.id.avt_cp_mmf_switch_notify_service);
        boolean before = PrefRepository.Account.INSTANCE.getAllowNotificationBar();
        // setChecked runs the switch listener synchronously, so the stored value can be read right
        // after.
        notify.setChecked(!before);
        assertEquals(!before, PrefRepository.Account.INSTANCE.getAllowNotificationBar());
        notify.setChecked(before);
        assertEquals(before, PrefRepository.Account.INSTANCE.getAllowNotificationBar());
        // Of the services started by the two toggles, only the first one queued is checked to be
        // the notification service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CashNotifyService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void suggestionBootsTheChatForTheUserAndOpensIt() throws Exception {
        initSdk(CashButtonPosition.START);
        login();
        // Shutting the chat down first makes the first tap meet a chat that is not booted, so the
        // tap must boot it.
        ChannelIO.shutdown();
        MainActivity hub = openHub(Robolectric.buildActivity(Activity.class).setup().get(), BottomTabMenuType.MORE);
        awaitClock(() -> hub.findViewById(R.id.avt_cp_mmf_tv_suggestion) != null);
        for (int tap = 0; tap < 2; tap++) { // not booted yet, then booted
            hub.findViewById(R.id.avt_cp_mmf_tv_suggestion).performClick();
            Intent chat = shadowOf(hub).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(PrefRepository.Account.INSTANCE.getUserID(), chat.getStringExtra(ChatActivity.MEMBER_ID));
            assertTrue(ChannelIO.isBooted());
        }
    }

    @Test
    public void aCashUpdateBeforeTheTabHasItsViewIsSkipped() throws Exception {
        initSdk(CashButtonPosition.START);
        login();
        MainActivity hub = openHub(Robolectric.buildActivity(Activity.class).setup().get(), BottomTabMenuType.INVENTORY);
        // the tab is cached at once; its view comes when the looper runs the transaction
        hub.onSelected(BottomTabMenuType.MORE);
        // The cash update arrives while the more tab has no view yet. The test passes if this call
        // does not throw and the tab's header appears later.
        hub.onReceiveFlower(Flower.INSTANCE.getACTION_NAME_CASH_UPDATE());
        awaitClock(() -> hub.findViewById(R.id.avt_cp_mmf_header) != null);
    }
}
