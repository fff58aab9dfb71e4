/*
 * Runs one pass through the hub after login. It opens the offerwall tab, cycles through the other
 * three tabs and back, and opens an advertisement row. It then accepts the consent dialog and
 * follows the store link. Finally it makes the advertised app appear installed, so validation
 * credits the reward. Every wait goes through awaitClock, which polls a condition, because
 * fragment transactions, list loading and server calls finish later. The last checks tie together
 * the server's cash increase, the reward dialog and the activity result.
 */
package com.zenrovel.sdk.cashbutton.ui.main;

import static com.zenrovel.sdk.cashbutton.ui.HubSupport.awaitClock;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.openHub;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType;
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallJourneyType;
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel;
import com.zenrovel.sdk.cashbutton.core.entity.parcel.OfferwallActionParcel;
import com.zenrovel.sdk.cashbutton.ui.HubSupport;
import com.zenrovel.sdk.cashbutton.ui.PlayServicesDevice;
import com.zenrovel.sdk.cashbutton.ui.more.MoreMainFragment;
import com.zenrovel.sdk.cashbutton.ui.inventory.InventoryMainFragment;
import com.zenrovel.sdk.cashbutton.ui.offerwall.OfferwallMainFragment;
import com.zenrovel.sdk.cashbutton.ui.offerwall.OfferwallViewActivity;
import com.zenrovel.sdk.cashbutton.ui.pick.PickMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The hub as the cash button's bottom tabs open it: MainActivity.start with a MainParcel. */
@RunWith(RobolectricTestRunner.class)
public class HubTest extends CashButtonTestSupport {

    /**
     * Returns the first fragment that is not hidden and already has a view, or null when none
     * qualifies. Several tab fragments can be attached at once, so both conditions are needed to
     * pick out the visible tab.
     */
    private static Fragment shown(MainActivity hub) {
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getView() != null) return fragment;
        }
        return null;
    }

    @Test
    public void tabsOpenAndAnOfferwallConversionIsCredited() throws Exception {
        initSdk(CashButtonPosition.START);
        // Gives the simulated device an advertising ID for the offerwall flow further down.
        PlayServicesDevice.install(app, "ad-id-1");
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity hub = openHub(host, BottomTabMenuType.OFFERWALL);
        awaitClock(() -> shown(hub) instanceof OfferwallMainFragment);
        RecyclerView list = hub.findViewById(R.id.avt_cp_crwvl_innerList);
        // Waits until the list has an adapter with rows, so the row lookup later can find the
        // advertisement.
        awaitClock(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // Each pair is a tab and the fragment class it must show. Offerwall comes last, so the
        // list found above is the visible one again for the row tap.
        for (Object[] tab : new Object[][] {{BottomTabMenuType.PICK, PickMainFragment.class},
                {BottomTabMenuType.INVENTORY, InventoryMainFragment.class}, {BottomTabMenuType.MORE, MoreMainFragment.class},
                {BottomTabMenuType.OFFERWALL, OfferwallMainFragment.class}}) {
            hub.onSelected((BottomTabMenuType) tab[0]);
            awaitClock(() -> ((Class<?>) tab[1]).isInstance(shown(hub)));
        }

        // a row opens the advertisement; participating clicks it, the installed app converts it
        row(list, R.id.avt_cp_lro_tv_title, "머니 게임 설치하기").findViewById(R.id.avt_cp_lro_ly_container).performClick();
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(OfferwallViewActivity.class.getName(), detail.getComponent().getClassName());
        // The parcel extra names the advertisement that the row opened; it must match the one the
        // server lists under that title.
        String advertiseID = ((com.zenrovel.sdk.cashbutton.core.entity.parcel.OfferwallParcel) detail.getParcelableExtra("parcel:offerwall-view")).getAdvertiseID();
        assertEquals("ad-cpi-1", advertiseID);

        // Building from the captured intent gives the detail screen the same parcel. The
        // controller is kept so pause and resume can be driven later.
        ActivityController<OfferwallViewActivity> controller = Robolectric.buildActivity(OfferwallViewActivity.class, detail).setup();
        OfferwallViewActivity view = controller.get();
        View confirm = view.findViewById(R.id.avt_cp_ova_button_confirm);
        // The confirm button gets its listener only after the detail has loaded, so an earlier
        // click would do nothing.
        awaitClock(confirm::hasOnClickListeners);
        confirm.performClick();
        // the advertising ID is used once the user consents
        awaitClock(HubSupport::messageShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.avt_cp_cmdl_button_positive).performClick();
        // Uses peek rather than get, so the intent stays queued for the next assertion, which
        // reads its data.
        awaitClock(() -> {
            Intent landing = shadowOf(view).peekNextStartedActivity();
            return landing != null && Intent.ACTION_VIEW.equals(landing.getAction());
        });
        assertEquals("market://details?id=com.example.moneygame", shadowOf(view).getNextStartedActivity().getDataString());

        // the advertised app is installed: validating reports the conversion
        ComponentName launcher = new ComponentName("com.example.moneygame", "com.example.moneygame.Main");
        // Registers a launcher activity for the advertised package so that the package manager
        // reports the app as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Cash is read before validation, so the check below is a difference of exactly 100
        // whatever the starting balance.
        int cashBefore = server.userOf(androidID).cash;
        // back from the store, the advertisement is shown anew with its click
        controller.pause().resume();
        // the joined advertisement offers a reward inquiry
        awaitClock(() -> view.findViewById(R.id.avt_cp_ova_tv_reward_inquiry).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.avt_cp_ova_button_validate).performClick();
        // Waits on the server's stored cash rather than on the screen, so the credit is confirmed
        // where it is kept.
        awaitClock(() -> server.userOf(androidID).cash == cashBefore + 100);
        awaitClock(HubSupport::messageShown);
        Dialog earned = ShadowDialog.getLatestDialog();
        earned.findViewById(R.id.avt_cp_cmdl_button_positive).performClick();
        // Accepting the reward dialog finishes the detail screen, which leaves a result parcel
        // carrying the completed-and-rewarded journey.
        assertTrue(view.isFinishing());
        OfferwallActionParcel result = shadowOf(view).getResultIntent().getParcelableExtra("parcel:offerwall-action-result");
        assertEquals(OfferwallJourneyType.COMPLETED_REWARDED, result.getJourneyType());
    }
}
