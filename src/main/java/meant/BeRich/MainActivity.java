/*
 * Runs the main screen. On a fresh start it sets up the Firebase handles and stores them, with
 * this activity, in AppGlobals, and adds a tabbed main fragment to the container. Event and post
 * pages are added on top of that fragment as back-stack fragments. setViewpager then starts the
 * server settings load, which can show update, notice and popup dialogs, and a sync of recently
 * changed events into the local box database. It also opens any item named by the launching
 * intent's "type" and "id" extras. Later notification taps carry the same extras and arrive
 * through onNewIntent. Back presses go first through the cash button layout, then through open
 * pages, box edit mode, web tab history and finally an exit prompt.
 */
package meant.BeRich;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrovel.sdk.cashbutton.ICashButtonBackPressedListener;
import com.zenrovel.sdk.cashbutton.ICashButtonCallback;
import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.kakao.auth.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import meant.BeRich.community.Post;
import meant.BeRich.community.PostReadFragment;
import meant.BeRich.mybox.MyboxFragment;
import meant.BeRich.object.Event;
import meant.BeRich.object.ServerSettings;
import meant.BeRich.util.AppGlobals;
import meant.BeRich.util.MyBoxDbHelper;

public class MainActivity extends AppCompatActivity
        implements OnFragmentInteractionListener {
    /**
     * Assigned in onCreate from the private "userdata" file. It holds the acknowledged notice code
     * and the last box sync time, so it must be set before getSetting or syncMybox run.
     */
    private SharedPreferences userPrefs;

    //사용할 Glide
    RequestManager imageLoader;
    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables
        // referenced from resources work through AppCompat on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Counts any active network as available, even one that is still connecting; the result is
     * false only when the system reports no active network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    //서버 세팅값 불러오기
    public void getSetting () {
        // The single settings document is mapped into a new ServerSettings in AppGlobals, which
        // NoticeWebViewClient and the popup banner read later. Up to three dialogs can open from
        // one result, in this order: update, notice, popup banner.
        final DocumentReference docRef = AppGlobals.firebaseDB.collection("setting").document("android");
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    AppGlobals.moaSetting = new ServerSettings();
                    AppGlobals.moaSetting = (ServerSettings) AppGlobals.convertMapToObject(document.getData(), AppGlobals.moaSetting);

                    // Versions are compared as integers after the dots are removed. For example,
                    // app "1.2.3" becomes 123 and server "1.3.0" becomes 130; since 123 < 130, the
                    // update dialog is shown.
                    int currentVer = Integer.parseInt(AppGlobals.getVersionName().replace(".",""));
                    int latest_version = Integer.parseInt(AppGlobals.moaSetting.getVersion().replace(".",""));

                    String _notice = userPrefs.getString("noticode", "");
                    String isAllowDialog = userPrefs.getString("allow", "N");

                    // The update dialog is shown only when the server also sends a change message.
                    // It cannot be cancelled, and its only button opens the store and finishes the
                    // activity.
                    if (currentVer < latest_version && AppGlobals.moaSetting.getChange().length() > 0) {
                        new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                                .setTitle(getString(R.string.alert_title_update))
                                .setMessage(AppGlobals.moaSetting.getChange())
                                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showUpdate();
                                    }
                                }).show();
                    }

                    // The notice appears when the server code is non-empty and differs from the
                    // code saved under "noticode". The code is saved only when the user taps the
                    // button, so closing the dialog any other way shows the notice again on the
                    // next settings load.
                    if (AppGlobals.moaSetting.getNoticeCode().length() > 0 && !_notice.equals(AppGlobals.moaSetting.getNoticeCode())) {
                        //공지사항 메시지 팝업
                        LinearLayout noticeLayout = (LinearLayout) View.inflate(MainActivity.this, R.layout.notice, null);
                        WebView webView = (WebView) noticeLayout.findViewById(R.id.noticeweb);
                        // Links tapped inside the notice are routed through NoticeWebViewClient,
                        // which keeps only URLs containing the notice URL inside this view.
                        webView.setWebViewClient(new NoticeWebViewClient());
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setBuiltInZoomControls(false);
                        webView.getSettings().setUseWideViewPort(true);
                        // A one percent initial scale combined with the wide viewport zooms the
                        // page out so its full width fits the dialog.
                        webView.setInitialScale(1);
                        webView.loadUrl(AppGlobals.moaSetting.getNoticeURL());

                        // The Firestore callback can arrive after the activity has started
                        // finishing, when its window may already be gone, so the notice is skipped
                        // in that case.
                        if (!MainActivity.this.isFinishing()) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(getString(R.string.notice)).setView(noticeLayout)
                                    .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SharedPreferences.Editor editor = userPrefs.edit();
                                            editor.putString("noticode", AppGlobals.moaSetting.getNoticeCode());
                                            // commit writes synchronously, so the acknowledged
                                            // code is stored before the click handler returns.
                                            editor.commit();
                                        }
                                    }).show();
                        }
                    }

                    // An empty popup event id turns the banner off. A non-empty id shows a
                    // closable dialog whose image opens that event's page.
                    if (!AppGlobals.moaSetting.getPopupEventId().equals("")) {

                        LinearLayout popupLayout = (LinearLayout) View.inflate(MainActivity.this, R.layout.popupad, null);
                        //광고배너 팝업
                        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setView(popupLayout)
                                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();

                        // The click listener captures the dialog shown above, so one tap both
                        // opens the event page and closes the popup.
                        ImageView adImg = (ImageView) popupLayout.findViewById(R.id.adimage);

                        adImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showEventDetail(AppGlobals.moaSetting.getPopupEventId());
                                dialog.dismiss();
                            }
                        });
                        // Glide loads the banner asynchronously; the dialog is already on screen
                        // and the image appears when it arrives.
                        imageLoader.load(AppGlobals.moaSetting.getPopupEventBanner()).into(adImg);
                    }
                }
                else {
                    // On failure no new settings object is created, so AppGlobals.moaSetting keeps
                    // whatever it held before.
                    Log.d("devlog", "get failed with ", task.getException());
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login Session sees the result first; when it handles the request code, the result is
        // consumed and never reaches the superclass or fragments.
        if (Session.getCurrentSession().handleActivityResult(requestCode,
                resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back handling depends on the cash button layout: until its init callback has stored it
        // in AppGlobals, the back key does nothing. This activity acts only when the layout's
        // listener passes true.
        CashButtonLayout cbLayout = AppGlobals.cashButton;
        if (cbLayout != null) {
            cbLayout.onBackPressed(new ICashButtonBackPressedListener() {
                @Override
                public void onBackPressed(boolean isClose) {
                    if (isClose) {
                        //애드팟이 닫혀야 됨
                        EventDetailFragment frag = (EventDetailFragment) getSupportFragmentManager().findFragmentByTag("event_detail");
                        // An open event page sits on the back stack, so the default back behaviour
                        // pops it before any tab-level handling runs.
                        if (frag != null) {
                            //이벤트 상세페이지 프래그먼트가 열려있으면 이벤트 상세페이지를 닫음
                            MainActivity.super.onBackPressed();

                            return;
                        }

                        //백번버튼이 클릭되었을 때 메인탭 프래그먼트를 가져옴
                        MainTabFragment f = (MainTabFragment) getSupportFragmentManager().findFragmentByTag("viewpager");

                        // Tab fragments are found by the tag a fragment pager adapter gives them,
                        // "android:switcher:" plus the pager view id and the page position; here
                        // positions 1 and 4.
                        MyboxFragment mybox = (MyboxFragment) f.getChildFragmentManager().findFragmentByTag("android:switcher:2131363778:1");        //메인탭 프래그먼트 안에 있는 : Mybox 프래그먼트
                        RventFragment rvent_fragment = (RventFragment) f.getChildFragmentManager().findFragmentByTag("android:switcher:2131363778:4");        //메인탭 프래그먼트 안에 있는 보릿고개

                        // Checks run in priority order: box edit mode on page 1, then web history
                        // on page 4 while that page has no load error, then the exit prompt when
                        // the back stack is empty, otherwise the default back.
                        int currIndex = f.getCurrentPage();

                        if (currIndex == 1 && mybox != null && mybox.customAdapter.isEditmode()) {
                            //마이박스 편집 모드이면 편집모드 해제
                            mybox.customAdapter.toggleEditmode();
                            // Turning edit mode off only flips the adapter flag, so refresh is
                            // needed to redraw the list without edit controls.
                            mybox.refresh();
                        } else if (currIndex == 4 && rvent_fragment != null && rvent_fragment.webView.canGoBack() && !rvent_fragment.isPageError) {
                            //보릿고개 페이지 중 웹뷰의 백키를 눌렀을 때
                            rvent_fragment.webView.goBack();
                        } else if (MainActivity.this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage(MainActivity.this.getString(R.string.confirm_exit_app));
                            builder.setPositiveButton(MainActivity.this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });

                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            // A back key inside the confirmation dialog also finishes the
                            // activity, so pressing back twice exits without tapping yes.
                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                    // Returning false leaves the dialog's own key handling in
                                    // place after finish has been requested.
                                    return false;
                                }
                            });

                            builder.show();
                        } else {
                            MainActivity.super.onBackPressed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a floating button tap to the open event page if there is one, otherwise to the box tab
     * inside the main tab fragment. The box tab is found by its pager tag, so the pager must
     * already have created that page.
     */
    public void onClickFloatingButton (View v) {
        EventDetailFragment framgment = (EventDetailFragment) getSupportFragmentManager().findFragmentByTag("event_detail");

        if (framgment != null) {
            framgment.onClickFloatingButton();

            return;
        }
        MainTabFragment f = (MainTabFragment) getSupportFragmentManager().findFragmentByTag("viewpager");

        MyboxFragment mybox = (MyboxFragment) f.getChildFragmentManager().findFragmentByTag("android:switcher:2131363778:1");        //메인탭 프래그먼트 안에 있는 : Mybox 프래그먼트
        mybox.onClickFloatingButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, so that inflated views
        // get the no-action-bar style the toolbar stands in for.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Removing the icon hides the navigation button, but any navigation click is still routed
        // to onBackPressed by the listener below.
        toolbar.setNavigationIcon(null);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Other classes read these shared globals, and getSetting, syncMybox's callback and
        // showEventDetail depend on them, so they must be set before setViewpager runs below.
        AppGlobals.context = MainActivity.this;
        AppGlobals.firebaseAuth = FirebaseAuth.getInstance();
        AppGlobals.firebaseDB = FirebaseFirestore.getInstance();
        AppGlobals.firebaseStorage = FirebaseStorage.getInstance();

        // Mode 0 is MODE_PRIVATE.
        userPrefs = getSharedPreferences("userdata", 0);
        imageLoader = Glide.with(this);

        // With no active network, a non-cancelable alert is shown whose only button finishes the
        // activity. The setup below still runs in the meantime.
        if (!isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage(getString(R.string.alert_network_error)).setTitle("").setCancelable(false).setPositiveButton(MainActivity.this.getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity.this.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // After recreation the fragment manager restores the main tab fragment itself, so adding
        // it again would give two copies.
        if (savedInstanceState == null) {
            //메인 화면
            setViewpager(false);
        }

        // The banner ad loads only after the SDK reports that initialization is complete;
        // AppGlobals.initAd then receives this activity.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdView mAdView = (AdView) findViewById(R.id.ad_view);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                AppGlobals.initAd(MainActivity.this);
            }
        });

        // A builder with no options set applies the SDK's default request configuration.
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .build();
       MobileAds.setRequestConfiguration(configuration);

        // The cash button layout arrives asynchronously. Until onSuccess runs,
        // AppGlobals.cashButton stays null and onBackPressed ignores the key.
        CashButtonLayout.init(this, new ICashButtonCallback() {
            @Override
            public void onSuccess(CashButtonLayout cashButton) {
                AppGlobals.cashButton = cashButton;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //노티를 처리할 때
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent without a "type" extra, such as the one from a plain notification, leaves the
        // current screen as it is.
        if (intent.getStringExtra("type") == null)
            return;

        // Type "w" opens an event. Any event page already open is popped first, so only one stays
        // stacked, and the device leaves that event's "evt_" topic.
        if (intent.getStringExtra("type").equals("w")) {
            //이벤트
            FragmentManager fm = getSupportFragmentManager();
            EventDetailFragment detailFrag = (EventDetailFragment) fm.findFragmentByTag("event_detail");

            if (detailFrag != null) {
                fm.popBackStackImmediate();
            }
            FirebaseMessaging.getInstance().unsubscribeFromTopic("evt_" + intent.getStringExtra("id"));

            showEventDetail(intent.getStringExtra("id"));
        } else if (intent.getStringExtra("type").equals("c")) {
            //cafe
            FragmentManager fm = getSupportFragmentManager();
            // Type "c" opens a post, first replacing any post reader already on the stack.
            PostReadFragment postFrag = (PostReadFragment) fm.findFragmentByTag("post_reading");

            if (postFrag != null) {
                fm.popBackStackImmediate();
            }

            showPost(intent.getStringExtra("id"));
        } else if (intent.getStringExtra("type").equals("wr")) {
            // Type "wr" leaves the "rvt_" topic for the id and switches the pager to page 4.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("rvt_" + intent.getStringExtra("id"));

            // A count above 4 guarantees that index 4 exists; with 5 pages the indices run from 0
            // to 4.
            if (AppGlobals.viewPager != null && AppGlobals.viewPager.getAdapter().getCount() > 4) {
                AppGlobals.viewPager.setCurrentItem(4, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 110 is handled; any other code does nothing beyond the superclass
        // call.
        switch (requestCode) {
            case 110:
                // An empty grant array is treated as a denial. On a grant, the main screen is
                // built with postpone set to true, allowing state loss.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //메인 화면
                    setViewpager(true);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(getString(R.string.alert_denied_access)).setTitle("").setCancelable(false)
                            .setPositiveButton(getString(R.string.set_app), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Both buttons finish the activity. The settings button first
                                    // opens this app's system detail page so the permission can be
                                    // changed there.
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 0);

                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
                break;
        }
    }

    /**
     * postpone selects commitAllowingStateLoss, as used from the permission callback. onCreate
     * passes false and commits normally.
     */
    public void setViewpager(boolean postpone) {
        // The settings load and box sync both run asynchronously; the main fragment is added
        // without waiting for them.
        getSetting();
        syncMybox();

        MainTabFragment mainTabFragment = MainTabFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, mainTabFragment, "viewpager");

        if (postpone)
            transaction.commitAllowingStateLoss();
        else
            transaction.commit();

        // Reads the launching intent once at startup. Unlike onNewIntent, "w" and "c" do not pop
        // existing pages here, and "wr" only leaves the topic without switching pages.
        if (getIntent().getStringExtra("type") != null) {
            if (getIntent().getStringExtra("type").equals("w")) {
                showEventDetail(getIntent().getStringExtra("id"));
            } else if (getIntent().getStringExtra("type").equals("c")) {
                showPost(getIntent().getStringExtra("id"));
            } else if (getIntent().getStringExtra("type").equals("wr")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("rvt_" + getIntent().getStringExtra("id"));
            }
        }
    }

    //이벤트 상세페이지 보여줌
    public void showEventDetail(String id) {
        // The loading indicator is turned off when the fetch completes.
        AppGlobals.toggleLoading(true, -1);
        // The id is used directly as the document key in the "event" collection.
        final DocumentReference docRef = AppGlobals.firebaseDB.collection("event").document(id);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    AppGlobals.toggleLoading(false, -1);
                    DocumentSnapshot document = task.getResult();
                    // A missing document is only logged; the loading indicator is already off and
                    // no page opens.
                    if (document.exists()) {
                        Event event = new Event();
                        event = (Event) AppGlobals.convertMapToObject(document.getData(), event);
                        // The document key is copied in separately because Firestore's getData
                        // returns only the stored fields, not the id.
                        event.setId(document.getId());

                        EventDetailFragment detailFrag = EventDetailFragment.newInstance(event);
                        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                        transaction1.add(R.id.container, detailFrag, "event_detail");
                        transaction1.addToBackStack(null);
                        // commitAllowingStateLoss is used because the result may arrive after the
                        // activity has saved its state, where a plain commit would throw.
                        transaction1.commitAllowingStateLoss();

                    } else {
                        Log.d("devlog", "No such document");
                    }
                }
                else {
                    AppGlobals.toggleLoading(false, -1);
                    Log.d("devlog", "get failed with ", task.getException());
                }
            }
        });
    }

    /**
     * Follows the same fetch-then-add flow as showEventDetail, but for the "post" collection. It
     * adds a PostReadFragment tagged "post_reading" with the same slide animations for entering
     * and for popping.
     */
    public void showPost(String id) {
        AppGlobals.toggleLoading(true, -1);
        final DocumentReference docRef = AppGlobals.firebaseDB.collection("post").document(id);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    AppGlobals.toggleLoading(false, -1);
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Post post = new Post();
                        post = (Post) AppGlobals.convertMapToObject(document.getData(), post);
                        post.setId(document.getId());

                        PostReadFragment readFrag = PostReadFragment.newInstance(post);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_left);
                        transaction.add(R.id.container, readFrag, "post_reading");
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else {
                        Log.d("devlog", "No such document");
                    }
                }
                else {
                    AppGlobals.toggleLoading(false, -1);
                    Log.d("devlog", "get failed with ", task.getException());
                }
            }
        });
    }

    /**
     * Opens this package's store listing through the market scheme, then finishes the activity.
     */
    public void showUpdate () {
        String url = "market://details?id=meant.BeRich";
        Intent i = new Intent();
        Uri u = Uri.parse(url);

        i = new Intent(Intent.ACTION_VIEW, u);
        startActivity(i);
        finish();
    }


    /**
     * Incremental sync: fetches launched events whose "updated" time is at or after the last
     * successful sync and writes each one into the local box database.
     */
    public void syncMybox () {
        //마이박스 데이터를 로컬 db와 동기화 함
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        SimpleDateFormat _sdfcomplete = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is taken before the query runs, so an event updated during the query
        // falls inside the next window instead of being missed.
        final String _now = _sdfcomplete.format(new Date(System.currentTimeMillis()));

        // On a first run with no saved time, the window starts seven days back; a first sync on
        // the 10th at 09:00 fetches events updated since the 3rd at 09:00.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -7);
        String lastUpdated = userPrefs.getString("lastUpdated", null);

        if (lastUpdated == null) {
            lastUpdated = _sdfcomplete.format(cal.getTime());
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date lastDate = null;
        try {
            // The saved string is read back with the same pattern it was written with; a parse
            // failure is only logged and leaves lastDate null.
            lastDate = sdf.parse(lastUpdated);
        } catch (Exception e)
        {
            Log.d("devlog", "parse error");
        }

        // Combining a range filter on "updated", an equality filter on "launched" and ordering by
        // "updated" needs a composite Firestore index.
        db.collection("event")
                .whereGreaterThanOrEqualTo("updated", lastDate)
                .whereEqualTo("launched", true)
                .orderBy("updated", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            MyBoxDbHelper myboxDbHelper = new MyBoxDbHelper(MainActivity.this);
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Event moaEvent = new Event();
                                moaEvent = (Event) AppGlobals.convertMapToObject(document.getData(), moaEvent);
                                moaEvent.setId(document.getId());
                                myboxDbHelper.updateEvent(moaEvent);

                                // The "evt_" topic is left only when notice_url is non-null and
                                // either contains "http" or equals "p".
                                if (moaEvent.getNotice_url() != null && (moaEvent.getNotice_url().indexOf("http") !=-1 || moaEvent.getNotice_url().equals("p"))) {
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic("evt_" + moaEvent.getId());
                                }
                            }

                            // The box view is refreshed only when at least one event came back.
                            if (task.getResult().size() > 0) {
                                AppGlobals.refreshMybox(MainActivity.this);
                            }

                            // The sync time moves forward only after a successful query, so a
                            // failed run fetches the same window again next time.
                            SharedPreferences.Editor editor = userPrefs.edit();
                            editor.putString("lastUpdated", _now);
                            editor.commit();
                        } else {
                            Log.d("devlog", "Error getting documents: ", task.getException());
                        }
                    }
                });

    }

    /**
     * Required by OnFragmentInteractionListener; calls from fragments have no effect here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    //웹뷰 클라이언트
    class NoticeWebViewClient extends WebViewClient{
        /**
         * Navigation stays in the notice view while the URL contains the configured notice URL.
         * Any other link is handed to an external viewer, and returning true keeps the WebView on
         * the notice.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){

            if(url.contains(AppGlobals.moaSetting.getNoticeURL())) {

                return super.shouldOverrideUrlLoading(view, url);
            }
            else{

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                MainActivity.this.startActivity(intent);
                return true;
            }
        }
    }

}
