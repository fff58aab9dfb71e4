/*
 * Shows one event's details in a fragment that takes over the activity's shared toolbar, and lets
 * the user apply, save, share or open the result notice. newInstance parks the event in
 * AppGlobals' data holder under a key; onCreateView pops it (or onCreate restores it from saved
 * state) and fills the views. While the fragment is shown, onCreateView disables toolbar
 * scrolling, hides the tabs and the cash button, and onDetach restores all of these. Applying goes
 * through an optional interstitial ad, then saveMybox records the event in the local database
 * before openApplyPage launches the apply URL.
 */
package meant.BeRich;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import meant.BeRich.object.Event;
import meant.BeRich.MainTabFragment.TabPagerAdapter;
import meant.BeRich.util.AppGlobals;
import meant.BeRich.util.MyBoxDbHelper;

/**
 * The event is set in onCreate from saved state or in onCreateView from the data holder, and every
 * handler below assumes it is non-null.
 */
public class EventDetailFragment extends Fragment {
    private Event event;
    /**
     * Toolbar scroll flags captured in onCreateView and written back in onDetach.
     */
    private int savedScrollFlags;
    /**
     * Y position of the app bar at view creation, later used by onDetach as the target offset for
     * expandToolbar.
     */
    private float toolbarOffset;
    private AppBarLayout appBar;

    /**
     * The event goes through AppGlobals rather than into the Bundle directly; only the returned
     * key is stored under "EVENT", and onCreateView exchanges that key back for the object.
     */
    public static EventDetailFragment newInstance(Event event) {
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle args = new Bundle();
        String holderKey = AppGlobals.putDataHolder(event);
        args.putString("EVENT", holderKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks the event as applied in the local box first, so it is saved even though the browser
     * opened next takes the user away.
     */
    public void apply() {
        saveMybox(true);
        openApplyPage();
    }

    /**
     * Wraps one image URL in a minimal page whose img fills the WebView's width; the URL is
     * HTML-escaped so quotes in it cannot close the src attribute, and a null URL becomes the text
     * "null".
     */
    public String creHtmlBody(String url) {
        StringBuffer msg = new StringBuffer();
        msg.append("<HTML>");
        msg.append("<HEAD>");
        msg.append("</HEAD>");
        msg.append("<BODY>");
        msg.append("<img width=\"100%\" src=\""+ TextUtils.htmlEncode(String.valueOf(url))+"\"/>");

        msg.append("</BODY>");
        msg.append("</HTML>");

        return msg.toString();
    }

    /**
     * Moves the app bar by setting its behavior's top-and-bottom offset; nothing happens if the
     * layout params carry no behavior.
     */
    public void expandToolbar(int curHeight, int expandHeight) {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        if (behavior != null) {
            final AppBarLayout.Behavior finalBehavior = behavior;
            ValueAnimator animator = ValueAnimator.ofInt();
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    finalBehavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                    appBar.requestLayout();

                }
            });
            animator.setIntValues(curHeight, expandHeight);
            // With a zero duration the animator goes straight to expandHeight, so the offset
            // changes in one step rather than gradually.
            animator.setDuration(0);
            animator.start();

        }
    }

    /**
     * Opens the notice URL in a browser only when it starts with "http"; this is called only from
     * the result button set up for notice URLs longer than four characters.
     */
    public void goResultPage() {
        if (event.getNotice_url() != null && event.getNotice_url().substring(0, 4).equals("http")) {
            Intent breakIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getNotice_url()));
            startActivity(breakIntent);
        }
    }

    /**
     * If an interstitial ad is loaded and the event is not a test event, the ad is shown first and
     * apply runs once it is dismissed or fails to show; without an ad apply runs at once. Each
     * path then calls initAd to load the next ad.
     */
    public void onClickFloatingButton() {
        if (AppGlobals.mInterstitialAd != null && event.isTest() == false) {
            AppGlobals.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    apply();
                    AppGlobals.initAd(getActivity());
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    apply();
                    AppGlobals.initAd(getActivity());
                }
            });
            AppGlobals.mInterstitialAd.show(getActivity());
        } else {
            apply();
            AppGlobals.initAd(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow is turned off here and only turned on in onCreateView, once the view is
        // built.
        setHasOptionsMenu(true);
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Starts loading an ad early so it may be ready when the apply button is pressed.
        if (AppGlobals.mInterstitialAd == null) {
            AppGlobals.initAd(getActivity());
        }
        // A fragment recreated with its activity takes the event back from its saved state.
        if (savedInstanceState != null) {
            event = savedInstanceState.getParcelable("EVENT");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("EVENT", event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getActivity() == null) return null;

        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);

        appBar = (AppBarLayout) getActivity().findViewById(R.id.appbar);
        Toolbar tb = (Toolbar) getActivity().findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolbarLayout = (AppBarLayout.LayoutParams) tb.getLayoutParams();
        // The toolbar is pinned while the detail is shown: its scroll flags are saved and cleared,
        // and the bar is expanded without animation.
        savedScrollFlags = toolbarLayout.getScrollFlags();
        toolbarLayout.setScrollFlags(0);
        toolbarOffset = appBar.getY();
        appBar.setExpanded(true, false);

        TabLayout tabs = (TabLayout) getActivity().findViewById(R.id.tabs);
        // Tabs belong to the main pager and are hidden here; onDetach makes them visible again.
        tabs.setVisibility(View.GONE);

        // Add back-arrow to toolbar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getArguments() != null) {
            // The holder entry is popped only when no event came back from saved state, so a
            // recreated fragment does not look up a key already consumed.
            if (event == null) {
                event = (Event) AppGlobals.popDataHolder(getArguments().getString("EVENT"));
            }

            // A missing event or title means nothing can be shown, so the user gets an error toast
            // and the fragment is removed from the back stack.
            if (event == null || event.getTitle() == null) {
                Toast.makeText(getActivity(), getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                getParentFragmentManager().popBackStack();
            } else {

                // Set Page Title
                getActivity().setTitle(event.getTitle());

                ((TextView) view.findViewById(R.id.dfirm)).setText(event.getFirm());
                ((TextView) view.findViewById(R.id.dtip)).setText(event.getTip());
                ((TextView) view.findViewById(R.id.dgiftdetail)).setText(event.getDetail_gift().replaceAll("명, ", "명\n"));

                // Days left are the hours from now until 23:59:59 of the end date divided by 24.
                // For example, 36 hours gives 1.5, truncated to 1 and shown as the day-before
                // text; 10 hours gives 0 and the D-day text; 72 hours gives "D-3"; any negative
                // value shows the outdated text.
                double diff = AppGlobals.diffOfHours(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())), event.getEnd_date()+" 23:59:59")/24.0F;
                int diff2 = (int)diff;
                TextView due = view.findViewById(R.id.due_date);
                // The sign is tested on the unrounded value, because casting -0.5 to int gives 0
                // and would otherwise read as D-day.
                if( diff < 0){
                    due.setText(getString(R.string.outdate_event));
                }
                else if(diff2 == 0){
                    due.setText(getString(R.string.dday));
                }
                else if( diff2 == 1){
                    due.setText(getString(R.string.dday_before));
                }
                else{
                    due.setText("D-"+diff2);
                }

                ((TextView) view.findViewById(R.id.how)).setText(event.getHow());

                if (event.isDaily())
                    ((TextView) view.findViewById(R.id.is_everyday)).setVisibility(View.VISIBLE);

                if (event.isFastest())
                    ((TextView) view.findViewById(R.id.is_fast)).setVisibility(View.VISIBLE);

                if (event.isRecommend())
                    ((TextView) view.findViewById(R.id.is_recommend)).setVisibility(View.VISIBLE);

                if (event.isStraight())
                    ((TextView) view.findViewById(R.id.is_straight)).setVisibility(View.VISIBLE);

                WebView wimgView = (WebView) view.findViewById(R.id.wimgview);
                final WebSettings webSettings = wimgView.getSettings();

                webSettings.setJavaScriptEnabled(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);

                // Wide viewport with initial scale 1 lets the page start zoomed out so the
                // full-width image fits the view.
                wimgView.getSettings().setUseWideViewPort(true);
                wimgView.setInitialScale(1);

                String img = "";
                // Only the first image is shown; with an empty list the WebView is left unloaded.
                if (event.getImages().size() > 0) {
                    img = event.getImages().get(0);
                    wimgView.loadDataWithBaseURL(null, creHtmlBody(img), "text/html", "utf-8", null);
                }

                MaterialButton btn_apply = (MaterialButton) view.findViewById(R.id.btn_apply);
                btn_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickFloatingButton();

                    }
                });

                MaterialButton btn_go_result = (MaterialButton) view.findViewById(R.id.btn_goresult);
                // The outdated check uses its own cutoff of 23:23:23 on the end date, which is
                // separate from the 23:59:59 used for the day count above.
                Date end_date = null;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    end_date = format.parse(event.getEnd_date());

                    Calendar cal_old = Calendar.getInstance();
                    cal_old.setTime(end_date);
                    cal_old.set(Calendar.HOUR_OF_DAY, 23);
                    cal_old.set(Calendar.MINUTE, 23);
                    cal_old.set(Calendar.SECOND, 23);

                    end_date = cal_old.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long curTime = new Date().getTime();
                boolean isOutdate = false;
                if (end_date == null || curTime < end_date.getTime()) {
                    isOutdate = false;
                } else {
                    isOutdate = true;
                }
                if (isOutdate) {
                    btn_apply.setEnabled(false);
                } else {
                    btn_apply.setEnabled(true);
                }
                // The result button is chosen by the notice URL, in this order: straight events
                // without "http" get a fixed label; "p" shows the notice state with its date;
                // anything longer than four characters becomes a working link; "." shows a date
                // label that depends on whether the event is outdated. Other values leave the
                // button as the layout defines it.
                if (event.isStraight() && !event.getNotice_url().contains("http")) {
                    btn_go_result.setText(getString(R.string.feature_straight));
                    btn_go_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    btn_go_result.setEnabled(false);
                } else if (event.getNotice_url().equals("p")) {
                    btn_go_result.setText(getString(R.string.noticestate_p_list) + "|" + event.getNotice_date());
                    btn_go_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    btn_go_result.setEnabled(false);
                } else if (event.getNotice_url().length() > 4) {
                    btn_go_result.setText(getString(R.string.go_resultpage));
                    btn_go_result.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same ad-first pattern as the apply button, but this one does not
                            // skip test events.
                            if (AppGlobals.mInterstitialAd != null) {
                                AppGlobals.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        goResultPage();
                                        AppGlobals.initAd(getActivity());
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        goResultPage();
                                        AppGlobals.initAd(getActivity());
                                    }
                                });
                                AppGlobals.mInterstitialAd.show(getActivity());
                            } else {
                                goResultPage();
                                AppGlobals.initAd(getActivity());
                            }
                        }
                    });
                    btn_go_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    btn_go_result.setEnabled(true);
                } else if (event.getNotice_url().equals(".")) {
                    if (isOutdate) {
                        btn_go_result.setText(getString(R.string.noticestate_yet_list) + " | " + event.getNotice_date());
                    } else {
                        // For an event that is still running, the label reads "발표" followed by the
                        // announcement date.
                        btn_go_result.setText("발표" + " | " + event.getNotice_date());
                    }
                    btn_go_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    btn_go_result.setEnabled(false);

                }
            }
        }
        // The floating cash button is hidden while the detail is on screen and shown again in
        // onDetach.
        CashButtonLayout cashButtonLayout = AppGlobals.cashButton;
        if(cashButtonLayout != null){
            cashButtonLayout.setCashButtonHide();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Undoes onCreateView's changes to the shared activity chrome: tabs, toolbar scroll flags,
        // title from the pager's current tab, app bar offset, up arrow and cash button.
        TabLayout tabs = (TabLayout) getActivity().findViewById(R.id.tabs);
        tabs.setVisibility(View.VISIBLE);
        Toolbar tb = (Toolbar) getActivity().findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolbarLayout = (AppBarLayout.LayoutParams) tb.getLayoutParams();
        toolbarLayout.setScrollFlags(savedScrollFlags);
        TabPagerAdapter adapter = (TabPagerAdapter) AppGlobals.viewPager.getAdapter();
        getActivity().setTitle(adapter.getTitle(AppGlobals.viewPager.getCurrentItem()));
        // Moves the app bar from its current height to the position recorded when the view was
        // created.
        expandToolbar(appBar.getHeight(), (int) toolbarOffset);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        CashButtonLayout cashButtonLayout = AppGlobals.cashButton;
        if(cashButtonLayout != null){
            cashButtonLayout.setCashButtonShow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_save_mybox:
                // Saving from the menu stores the event with the applied flag false, unlike apply,
                // which passes true.
                saveMybox(false);
                return true;
            case R.id.btn_share:
                // Shared text is "[firm]title", then the tip, the apply URL and a fixed closing
                // message, each on its own line.
                String extraText = "[" + event.getFirm() + "]" + event.getTitle() + "\n" + event.getTip() + "\n" + event.getApply_url() + "\n" + getString(R.string.msg_shared);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);

                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The edit-mode item from the shared menu does not apply to a single event, so it is
        // hidden.
        MenuItem itSavemybox = menu.findItem(R.id.btn_editmode);
        itSavemybox.setVisible(false);

    }

    public void openApplyPage() {
        Intent breakIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getApply_url()));
        startActivity(breakIntent);
    }

    /**
     * Inserts the event into the local box, or updates it if a row with the same id exists, then
     * syncs topic subscriptions and refreshes the box screen.
     */
    public void saveMybox(boolean isApplied) {
        event.setApply(isApplied);

        MyBoxDbHelper dbHelper = new MyBoxDbHelper(getActivity());
        // escape single quotes so the id cannot break out of the SQL literal
        String safeId = String.valueOf(event.getId()).replace("'", "''");
        Cursor cursor = dbHelper.loadDB("WHERE id='" + safeId + "'", "");

        // Any matching row, even more than one, counts as already saved.
        boolean isExist = cursor.getCount() == 0 ? false : true;
        cursor.close();

        // Apostrophes in title, tip and gift details are replaced with ´ on the event object
        // itself, so the change also remains in memory after the save. The saved time is set to
        // now and the memo is reset to empty before both the insert and the update.
        event.setTitle(event.getTitle().replaceAll("'", "´"));
        event.setTip(event.getTip().replaceAll("'", "´"));
        event.setDetail_gift(event.getDetail_gift().replaceAll("'", "´"));
        event.setSaved(Timestamp.now());
        event.setMemo("");

        if (!isExist) {
            dbHelper.insertEvent(event);
            if (AppGlobals.fragmentEvent != null && AppGlobals.fragmentEvent.customAdapter != null
                    && AppGlobals.fragmentEvent.customAdapter.getData() != null) {
                // If the newly saved event is in the event list, its id is appended with the
                // "_and_" separator to the adapter's inmybox string, and only that row is redrawn
                // to reflect it.
                int pos = AppGlobals.fragmentEvent.customAdapter.getData().indexOf(event);
                if (pos != -1) {
                    AppGlobals.fragmentEvent.customAdapter.inmybox += event.getId() + "_and_";
                    AppGlobals.fragmentEvent.customAdapter.notifyItemChanged(pos);
                }
            }

            Snackbar.make(getView(), getString(R.string.msg_saved), Snackbar.LENGTH_LONG).show();
        } else {
            dbHelper.updateEvent(event);
        }

        // Notice states "w" and "." subscribe the device to the event's "evt_<id>" topic; any
        // other notice value unsubscribes, so saving again updates the subscription.
        if (event.getNotice_url().equals("w") || event.getNotice_url().equals(".")) {
            FirebaseMessaging.getInstance().subscribeToTopic("evt_" + event.getId());
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("evt_" + event.getId());
        }

        AppGlobals.refreshMybox(getActivity());
    }

}
