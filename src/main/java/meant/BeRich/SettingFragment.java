/*
 * Runs the settings screen: it signs a user in through the Kakao SDK, maps that identity onto a
 * Firebase email account, and shows the account's ribbon count, backup date and community-alarm
 * choice from the shared AppGlobals.userInfo. request() leads through linking, sign-in or account
 * creation into checkUserDocument(), which loads the user document, fills in the profile and ends
 * in updateUI() and getToken(). A rewarded ad gates getRibbon(), which calls a Cloud Function and
 * stores the returned count and grant time. Between onResume() and onPause(), a one-minute Timer
 * posts to mHandler so the cooldown text stays current. The remaining methods back the local event
 * box up to Firestore, restore and re-sync it, and edit sort and alarm preferences.
 */
package meant.BeRich;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.v2.KakaoTalkService;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import meant.BeRich.object.Event;
import meant.BeRich.object.UserStatus;
import meant.BeRich.util.AppGlobals;
import meant.BeRich.util.MyBoxDbHelper;

/**
 * Acts as the click listener for every row view registered in onCreateView; onClick(View) tells
 * them apart by view id.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Glide request manager bound to the hosting activity; updateUI uses it to load the profile
     * photo with a circle crop.
     */
    RequestManager imageLoader;
    /**
     * True from the moment the ad reports a reward until the ribbon call ends. The dismiss and
     * load-failure callbacks check it so they do not report a failure after a reward was granted.
     * handleLoginFailure and a successful ribbon call reset it to false.
     */
    boolean rewardEarned = false;

    /**
     * Registered with the current Kakao session in onCreateView and removed in onDestroy, so an
     * opened session reaches request() only while the fragment exists.
     */
    private KakaoSessionCallback sessionCallback;
    /**
     * The private "userdata" preferences. They hold the sort choices, the messaging token last
     * written to Firestore under "token", and the "lastUpdated" bookmark used by syncMybox and set
     * by restoreExecute.
     */
    SharedPreferences prefs;

    /**
     * Enabled only while no cooldown text is shown. updateUI and mHandler toggle it, and
     * onAdLoaded disables it while the ad plays.
     */
    MaterialButton ribbonButton;
    /**
     * Kakao login button built in code rather than in the layout; updateUI shows it whenever no
     * non-anonymous user with loaded userInfo is present.
     */
    com.kakao.usermgmt.LoginButton loginButton;

    /**
     * Labels showing the stored sort choices; onClick updates these same views after looking them
     * up again by id.
     */
    TextView sortEventValue;
    TextView sortMyboxValue;
    /**
     * Option lists read from resources; the first entry of each is the default shown when no
     * preference has been stored yet.
     */
    String[] sortItems;
    String[] sortMyItems;
    /**
     * Null whenever the minute refresh is stopped; a new Timer is created on each onResume.
     */
    private Timer timer;
    /**
     * Callable-functions client created in onCreateView for the asia-northeast1 region.
     * callGetRibbon uses it, so the ribbon flow depends on the view having been created first.
     */
    FirebaseFunctions functions;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment, and handleMessage runs there. The timer thread posts to it once a minute to
     * refresh the ribbon cooldown text.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The timer can still fire after the fragment has been detached. Returning here avoids
            // touching views that no longer belong to an activity.
            if (getActivity() == null)
                return;
            View rootView = getView();
            TextView tvRemainTime = rootView.findViewById(R.id.ribbon_remain_time);
            tvRemainTime.setVisibility(View.GONE);
            // The shared user status is read on every tick, so a ribbon grant stored by getRibbon
            // is picked up on the next minute without restarting the timer.
            UserStatus userInfo = AppGlobals.userInfo;
            // Without a grant time or the cooldown setting there is nothing to count down, so the
            // button stays usable.
            if (userInfo == null || userInfo.getRibbon_got() == null || AppGlobals.moaSetting == null) {
                tvRemainTime.setVisibility(View.GONE);
                ribbonButton.setEnabled(true);
                return;
            }
            // formatTimeString returns an empty string once the cooldown has passed; the branch
            // below reads that as the signal to re-enable the button.
            String timeText = formatTimeString(AppGlobals.userInfo.getRibbon_got().toDate());
            if (timeText.length() > 0) {
                tvRemainTime.setText(timeText);
                tvRemainTime.setVisibility(View.VISIBLE);
                ribbonButton.setEnabled(false);
            } else {
                tvRemainTime.setVisibility(View.GONE);
                ribbonButton.setEnabled(true);
            }
        }
    };

    /**
     * Returns a fragment with an empty argument bundle; nothing is put into it and onCreate reads
     * nothing from it.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Inflates the layout, wires the row click handlers and restores the sort labels from
     * preferences. It then installs the Kakao login button and starts an implicit session check
     * that can lead straight into request().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // One local variable is reused per view type; each lookup only registers this fragment as
        // the click listener.
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.set_sort_event);
        layout.setOnClickListener(this);
        layout = (RelativeLayout) rootView.findViewById(R.id.set_sort_mybox);
        layout.setOnClickListener(this);
        TextView tView = (TextView) rootView.findViewById(R.id.set_member_out);
        tView.setOnClickListener(this);
        layout = (RelativeLayout) rootView.findViewById(R.id.set_backup);
        layout.setOnClickListener(this);
        layout = (RelativeLayout) rootView.findViewById(R.id.set_comm_alarm_off);
        layout.setOnClickListener(this);
        tView = (TextView) rootView.findViewById(R.id.set_restore);
        tView.setOnClickListener(this);

        sortEventValue = (TextView) rootView.findViewById(R.id.value_sort_event);
        sortMyboxValue = (TextView) rootView.findViewById(R.id.value_sort_mybox);

        // The sort lists are read once here for the default labels; onClick reads them again for
        // its dialogs.
        sortItems = getResources().getStringArray(R.array.howsort);
        sortMyItems = getResources().getStringArray(R.array.howsort_my);
        String[] autoSaveItems = getResources().getStringArray(R.array.autosave);


        // prefs must be assigned here, before any callback that reads it can run, including
        // getToken, logout and the sort dialogs.
        prefs = getActivity().getSharedPreferences("userdata", getActivity().MODE_PRIVATE);

        // Falls back to the first option so that a fresh install still shows a valid label.
        String sortEvent = prefs.getString(getString(R.string.pref_how_sort), sortItems[0]);
        sortEventValue.setText(sortEvent);

        String sortMy = prefs.getString(getString(R.string.pref_how_sort_my), sortMyItems[0]);
        sortMyboxValue.setText(sortMy);

        // The signed-in panel starts hidden; updateUI shows it once a non-anonymous user and
        // userInfo are both available.
        RelativeLayout frameLayout = (RelativeLayout) rootView.findViewById(R.id.state_login);
        LinearLayout nav_header_view = rootView.findViewById(R.id.nav_header_view);
        loginButton = new com.kakao.usermgmt.LoginButton(getContext());
        frameLayout.setVisibility(View.GONE);
        nav_header_view.addView(loginButton);

        imageLoader = Glide.with(getActivity());
        sessionCallback = new KakaoSessionCallback();

        // The callback is added before checkAndImplicitOpen, so if that check opens a session,
        // onSessionOpened on this callback runs and starts request().
        Session.getCurrentSession().addCallback(sessionCallback);
        Session.getCurrentSession().checkAndImplicitOpen();
        // The ribbon button starts the rewarded-ad flow in getRibbon.
        ribbonButton = (MaterialButton)rootView.findViewById(R.id.get_ribbon);
        ribbonButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getRibbon();
            }
        });

        MaterialButton profileSetting = (MaterialButton) rootView.findViewById(R.id.profile_setting);
        profileSetting.setOnClickListener(this);

        // Selects the regional endpoint that callGetRibbon sends the getRibbon call to.
        functions = FirebaseFunctions.getInstance("asia-northeast1");

        return rootView;
    }

    /**
     * Unregisters the session callback so Kakao no longer calls into a destroyed fragment. It also
     * stops the timer; stopTimer checks for null, so a second call after onPause does nothing.
     */
    @Override
    public void onDestroy() {
        Log.d("AppLog", "onDestroySetting");
        Session.getCurrentSession().removeCallback(sessionCallback);
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the minute refresh while the screen is not in front; onResume starts a new one.
        Log.d("AppLog", "onPauseSetting");
        stopTimer();
        super.onPause();
    }



    @Override
    public void onResume() {
        // Starts the refresh timer. Its first tick runs with zero delay, so the cooldown text is
        // current as soon as the screen returns.
        Log.d("AppLog", "onResumeSetting");
        startTimer();

        super.onResume();
    }

    /**
     * Fetches the device's messaging instance token and, when it differs from the one cached in
     * prefs, adds it to the tokens array of users/{uid}. The cache is written only after Firestore
     * confirms, so a failed write is tried again the next time sign-in completes.
     */
    public void getToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.w("AppLog", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    Log.w("AppLog", "token received");
                    String prefToken = prefs.getString("token", null);
                    // Skips the write when the token equals the cached value; a null value means
                    // no token has been recorded on this install yet.
                    if (prefToken == null || (prefToken != null && ! token.equals(prefToken)) ) {
                        // Assumes a signed-in user; getToken is called only from
                        // checkUserDocument, after sign-in has succeeded.
                        FirebaseUser user = AppGlobals.firebaseAuth.getCurrentUser();
                        // arrayUnion adds the token only if it is not already present, so
                        // repeating the same token leaves a single entry in the array.
                        AppGlobals.firebaseDB.collection("users").document(user.getUid())
                                .update("tokens", FieldValue.arrayUnion(token))
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("AppLog", "DocumentSnapshot successfully token updated!");
                                        // commit writes synchronously; logout later reads this
                                        // value to remove the same token from Firestore.
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.w("AppLog", "Error updating document", e);
                                    }
                                });
                    }
                }
            }
        );
    }


    /**
     * Bridges Kakao session events into this fragment: an opened session starts the Firebase
     * sign-in in request(), while a failure is only logged.
     */
    private class KakaoSessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            Log.d("AppLog", "loginRequest");
            request();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            Log.d("AppLog", "Session Fail Error is "+exception.getMessage().toString());
        }
    }

    /**
     * Common exit for failed sign-in or ribbon attempts and for an ad closed without reward. It
     * clears the reward flag, hides the loader, shows msg when one is given, and redraws the
     * screen for whoever is currently signed in.
     */
    private void handleLoginFailure(String msg) {
        rewardEarned = false;
        AppGlobals.toggleLoading(false, -1);
        if (msg != null) {
            Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT).show();
        }
        FirebaseUser currentUser = AppGlobals.firebaseAuth.getCurrentUser();
        updateUI(currentUser);
    }

    /**
     * Invokes the getRibbon callable with the user's uid and the platform, and turns the callable
     * result into its data map; text is not used. When the call fails, getResult() throws inside
     * the continuation, so the returned Task fails with the same exception.
     */
    private Task<HashMap<String, Object>> callGetRibbon(String text) {
        FirebaseUser currentUser = AppGlobals.firebaseAuth.getCurrentUser();
        Map<String, Object> data = new HashMap<>();
        data.put("uid", currentUser.getUid());
        data.put("platform", "android");

        return functions.getHttpsCallable("getRibbon")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, HashMap<String, Object>>() {
                    @Override
                    public HashMap<String, Object> then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // This continuation runs on either success or failure, but if the task
                        // has failed then getResult() will throw an Exception which will be
                        // propagated down.
                        HashMap<String, Object> result = (HashMap<String, Object>) task.getResult().getData();
                        return result;
                    }
                });
    }

    /**
     * Asks Kakao for the current user profile and maps its id onto a Firebase email account. An
     * anonymous Firebase user is linked to that account; otherwise the user signs in, and a
     * sign-in error mentioning "no user" creates the account. Every success path ends in
     * checkUserDocument.
     */
    public void request() {
        AppGlobals.toggleLoading(true, -1, "로그인...");

        UserManagement.getInstance()
        .me(new MeV2ResponseCallback() {
            @Override
            public void onSuccess(MeV2Response result) {
                // Email and password are both derived from the Kakao id alone, so the same Kakao
                // user always maps to the same Firebase account on any device.
                final String email = "kakao" + result.getId() + "@kakao.com";
                final String password = result.getId() + "_kakao";
                // A missing nickname gets a fixed placeholder, so the later profile update always
                // has a display name.
                final String nickname = (result.getNickname() == null ? "닉네임없음" : result.getNickname());

                // Linking keeps the anonymous user's uid, and so any data stored under it, instead
                // of switching to a different account.
                if (AppGlobals.firebaseAuth.getCurrentUser() != null && AppGlobals.firebaseAuth.getCurrentUser().isAnonymous()) {
                    AuthCredential credential = EmailAuthProvider.getCredential(email, password);
                    AppGlobals.firebaseAuth.getCurrentUser().linkWithCredential(credential)
                            .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        Log.d("AppLog", "linkWithCredential:success");
                                        checkUserDocument(nickname, result.getThumbnailImagePath());
                                    } else {
                                        // Linking fails when the email account already exists,
                                        // among other reasons; the flow then signs into that
                                        // account instead.
                                        Log.w("AppLog", "linkWithCredential:failure", task.getException());

                                        AppGlobals.firebaseAuth.signInWithEmailAndPassword(email, password)
                                                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                                        if (task.isSuccessful()) {
                                                            checkUserDocument(nickname, result.getThumbnailImagePath());
                                                        } else {
                                                            Log.w("AppLog","signInWithEmail:failure = "+task.getException().getMessage());
                                                            // The decision rests on the exception's message
                                                            // text. Only a message containing "no user" leads to
                                                            // account creation; any other error ends the flow
                                                            // with that message shown.
                                                            if (task.getException().getMessage().contains("no user")) {
                                                                createAccount(email, password, nickname, result.getThumbnailImagePath());
                                                            } else {
                                                                handleLoginFailure(task.getException().getMessage());
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                } else {
                    // Sign in
                    AppGlobals.firebaseAuth.signInWithEmailAndPassword(email, password)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                // Same outcome handling as the linking fallback above. Here,
                                // though, the listener is registered without an activity, so it is
                                // not detached when the activity stops.
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        checkUserDocument(nickname, result.getThumbnailImagePath());
                                    } else {
                                        Log.w("AppLog","signInWithEmail:failure = "+task.getException().getMessage());
                                        if (task.getException().getMessage().contains("no user")) {
                                            createAccount(email, password, nickname, result.getThumbnailImagePath());
                                        } else {
                                            handleLoginFailure(task.getException().getMessage());
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Log.d("AppLog", errorResult.getErrorMessage());
                AppGlobals.toggleLoading(false, -1);
            }
        });
    }

    /**
     * Creates the Firebase email account for a Kakao user seen for the first time.
     * createUserWithEmailAndPassword also signs the new user in, which checkUserDocument relies on
     * when it reads getCurrentUser().
     */
    final void createAccount(String email, String password, final String nickname, final String thumbnailPath) {
        AppGlobals.firebaseAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("AppLog", "createUserWithEmail:success");
                            FirebaseUser user = AppGlobals.firebaseAuth.getCurrentUser();
                            checkUserDocument(nickname, thumbnailPath);
                        } else {
                            Log.w("AppLog", "createUserWithEmail:failure", task.getException());
                            handleLoginFailure(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Loads users/{uid} into AppGlobals.userInfo and offers any pending gifts. It fills in a
     * missing display name or photo from the Kakao profile, and only then hides the loader,
     * redraws the screen and registers the messaging token.
     */
    final void checkUserDocument(final String nickname, final String thumbnailPath) {
        final FirebaseUser user = AppGlobals.firebaseAuth.getCurrentUser();

        AppGlobals.firebaseDB.collection("users").document(user.getUid())
            .get()
            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            AppGlobals.userInfo = new UserStatus();
                            // convertMapToObject fills the fresh UserStatus from the document's
                            // fields; the result replaces the shared object that the other methods
                            // read.
                            AppGlobals.userInfo = (UserStatus)AppGlobals.convertMapToObject(document.getData(), AppGlobals.userInfo);

                            // A non-empty gift list triggers a prompt; accepting it sends the
                            // first gift through sendGiftMessage.
                            if (AppGlobals.userInfo.getGift() != null && AppGlobals.userInfo.getGift().size() > 0) {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(getActivity().getString(R.string.msg_confirm_gift))
                                        .setPositiveButton(getActivity().getString(R.string.receive), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                sendGiftMessage();
                                            }
                                        })
                                        .setNegativeButton(getActivity().getString(R.string.later), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            checkUserDocument(nickname, thumbnailPath);
                        }

                        // The profile is written only when the name or the photo is missing, so a
                        // profile with both fields set is left unchanged on sign-in.
                        if (user.getDisplayName() == null || user.getPhotoUrl() == null) {
                            UserProfileChangeRequest profileUpdates = null;;
                            // Without a Kakao thumbnail only the name is set, so Uri.parse is
                            // never handed a null path.
                            if (thumbnailPath== null) {
                                profileUpdates = new UserProfileChangeRequest.Builder()
                                        .setDisplayName(nickname)
                                        .build();
                            } else {
                                profileUpdates = new UserProfileChangeRequest.Builder()
                                        .setDisplayName(nickname)
                                        .setPhotoUri(Uri.parse(thumbnailPath))
                                        .build();
                            }

                            user.updateProfile(profileUpdates)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // updateUI and getToken run only after the profile
                                            // write succeeds, so the header can show the new name
                                            // and photo.
                                            if (task.isSuccessful()) {
                                                AppGlobals.toggleLoading(false, -1);
                                                updateUI(user);
                                                getToken();
                                            }
                                        }
                                    });
                        } else {
                            AppGlobals.toggleLoading(false, -1);
                            updateUI(user);
                            getToken();
                        }
                    } else {
                        Log.d("AppLog", "get failed with ", task.getException());
                    }
                }
            });
    }

    /**
     * Loads a rewarded ad and shows it once it is loaded. When the user earns the reward, it calls
     * the getRibbon function and stores the returned count and grant time in userInfo, which
     * starts the cooldown display.
     */
    public void getRibbon() {
        AppGlobals.toggleLoading(true, -1);
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            // Dismissal drops the ad reference, since a rewarded ad is shown only once. If no
            // reward was earned, the flow ends quietly through handleLoginFailure(null).
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                rewardedAd = null;
                if (!rewardEarned) {
                    handleLoginFailure(null);
                    FirebaseUser currentUser = AppGlobals.firebaseAuth.getCurrentUser();
                    updateUI(currentUser);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
 		};
        // Each press loads a new ad; nothing is kept between presses except the reference cleared
        // on dismissal.
        RewardedAd.load(getActivity(), getString(R.string.ad_google_reward),
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("AppLog", "onAdFailedToLoad");
                        // With no reward granted, a load failure ends the flow with the load-error
                        // message and redraws the screen.
                        if (!rewardEarned) {
                            handleLoginFailure(getString(R.string.msg_error_failed_load_ad));
                            FirebaseUser currentUser = AppGlobals.firebaseAuth.getCurrentUser();
                            updateUI(currentUser);
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd loadedInterstitialAd) {
                        // The ad is kept in the field so the dismiss callback can clear it. The
                        // full-screen callback is attached before show() so that the dismissal
                        // reaches it.
                        rewardedAd = loadedInterstitialAd;
                        rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                        AppGlobals.toggleLoading(true, -1);
                        // 광고 보기 완료 버튼. 수신이 성공하면 광고를 보여줍니다.
                        ribbonButton.setEnabled(false);
                        // The dismiss callback may run after this reward listener, which is why
                        // the dismiss callback checks rewardEarned before reporting anything.
                        rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                // Set before the network call so that a dismissal during the call
                                // is not treated as a failed attempt.
                                rewardEarned = true;
                                AppGlobals.toggleLoading(true, -1);
                                Task<HashMap<String, Object>> callGetRibbon = callGetRibbon("");
                                callGetRibbon.addOnCompleteListener(new OnCompleteListener<HashMap<String, Object>>() {
                                    @Override
                                    public void onComplete(@NonNull Task<HashMap<String, Object>> task) {
                                        if (!task.isSuccessful()) {
                                            Exception e = task.getException();
                                            // Callable errors end the flow through
                                            // handleLoginFailure, which shows the function's
                                            // message, clears the flag and redraws the screen.
                                            if (e instanceof FirebaseFunctionsException) {
                                                FirebaseFunctionsException.Code code = ((FirebaseFunctionsException) e).getCode();
                                                Object details = ((FirebaseFunctionsException) e).getDetails();
                                                if (code.equals(FirebaseFunctionsException.Code.CANCELLED)) {
                                                }
                                                handleLoginFailure(((FirebaseFunctionsException) e).getMessage());
                                            }
                                        } else {
                                            // The result carries ribbon as an integer and
                                            // ribbon_got as a map of _seconds and _nanoseconds,
                                            // which is rebuilt into a Firestore Timestamp. From
                                            // then on, updateUI and the minute timer compute the
                                            // remaining cooldown from this new grant time.
                                            AppGlobals.userInfo.setRibbon((int)task.getResult().get("ribbon"));
                                            HashMap ribbonGot = (HashMap)task.getResult().get("ribbon_got");
                                            AppGlobals.userInfo.setRibbon_got(new Timestamp((int) ribbonGot.get("_seconds"), (int) ribbonGot.get("_nanoseconds")));
                                            FirebaseUser currentUser = AppGlobals.firebaseAuth.getCurrentUser();
                                            updateUI(currentUser);

                                            AppGlobals.toggleLoading(false, -1);
                                            Toast.makeText(getActivity(), getString(R.string.msg_got_ribbon), Toast.LENGTH_LONG).show();
                                            rewardEarned = false;
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

    }

    /**
     * Redraws the account panel. For a non-anonymous user with loaded userInfo it shows ribbon
     * count, last backup date, alarm choice, cooldown text, name and photo, and hides the login
     * button. In every other case, including a null user, it shows only the login button.
     */
    public void updateUI(FirebaseUser user) {
        // Asynchronous callbacks can arrive after the fragment is detached; without an activity
        // there are no views to update.
        if (getActivity() == null)
            return;

        RelativeLayout frameLayout = (RelativeLayout) getView().findViewById(R.id.state_login);

        if (user != null && ! user.isAnonymous() && AppGlobals.userInfo != null) {
            frameLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);

            TextView tView = (TextView)getView().findViewById(R.id.ribbon_count);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The prefix before the count is 7 characters long, so both spans start at index 7 and
            // stop before the last character. With 12 ribbons the text is 11 characters long, and
            // the spans cover "12 " at indices 7 to 9.
            ssb.append("내 리본 : "+AppGlobals.userInfo.getRibbon()+" 개");

            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), 7, ssb.length()-1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 7, ssb.length()-1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tView.setText(ssb);

            // When no backup time is known, the backup row keeps whatever text it had.
            if (AppGlobals.userInfo.getLast_backuped() != null) {
                // Only the date part is shown, formatted in the device's default time zone.
                SimpleDateFormat backupDate = new SimpleDateFormat("yyyy-MM-dd");
                tView = (TextView)getView().findViewById(R.id.value_backup);
                tView.setText("마지막백업 : " + backupDate.format(AppGlobals.userInfo.getLast_backuped().toDate()));
            }

            tView = (TextView)getView().findViewById(R.id.value_comm_alarm_off);
            // setCommAlarm changes this flag and then calls updateUI, which lands here to redraw
            // the label.
            tView.setText(getString(AppGlobals.userInfo.isComm_alarm_off() ? R.string.value_comm_alarm_off_true : R.string.value_comm_alarm_off_false));


            // Same cooldown logic as mHandler, run immediately so the display is correct without
            // waiting for the next timer tick.
            tView = (TextView)getView().findViewById(R.id.ribbon_remain_time);
            tView.setVisibility(View.GONE);
            if (AppGlobals.userInfo.getRibbon_got() == null || AppGlobals.moaSetting == null) {
                tView.setVisibility(View.GONE);
                ribbonButton.setEnabled(true);
            } else {
                String timeText = formatTimeString(AppGlobals.userInfo.getRibbon_got().toDate());
                if (timeText.length() > 0) {
                    tView.setText(timeText);
                    tView.setVisibility(View.VISIBLE);
                    ribbonButton.setEnabled(false);
                } else {
                    tView.setVisibility(View.GONE);
                    ribbonButton.setEnabled(true);
                }
            }

            tView = (TextView)getView().findViewById(R.id.nickname);
            ImageView profileImage = (ImageView)getView().findViewById(R.id.photo);

            // Name and photo come from the Firebase profile written in checkUserDocument, not from
            // userInfo.
            if (user.getDisplayName() != null) {
                tView.setText(user.getDisplayName());
            }
            if (user.getPhotoUrl() != null) {
                imageLoader.load(user.getPhotoUrl())
                        .apply(new RequestOptions().circleCrop())
                        .into(profileImage);
            }

        } else {
            // Covers a null user, an anonymous user, and a user whose document has not been loaded
            // yet.
            frameLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the ad between load and dismissal; the dismiss callback sets it back to null.
     */
    private RewardedAd rewardedAd;

    /**
     * The Timer runs its task on its own background thread. Each call creates a new Timer, so this
     * relies on stopTimer having run in the matching onPause.
     */
    protected void startTimer() {
        // 1분 간격으로 동작
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer threads cannot touch views, so the tick only posts a message, and the view
                // work happens in handleMessage.
                mHandler.obtainMessage(1).sendToTarget();
            }
        }, 0, 1000*60);

    }

    /**
     * cancel stops future ticks. Setting the field to null makes a second call, such as onDestroy
     * after onPause, do nothing.
     */
    protected void stopTimer() {
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    /**
     * Returns the remaining cooldown as text, or an empty string once it is over. The end time is
     * the grant time plus ribbonCool minutes in milliseconds, and the remaining whole seconds are
     * split into hours and minutes. Example: with 5000 seconds left, 5000/3600 gives 1 hour and
     * 1400 remain; 1400/60 gives 23 minutes, so the text reads 1시간 23분 남음.
     */
    public String formatTimeString(Date ribbonGot) {
        long now = System.currentTimeMillis();
        // Requires AppGlobals.moaSetting to be non-null, and both callers check this first.
        // Because of the 60L, the multiplication is done in long arithmetic.
        long end = ribbonGot.getTime() + 60L * AppGlobals.moaSetting.getRibbonCool() * 1000;
        long diff = (end - now) / 1000;
        String msg="";

        // Zero or negative means the cooldown has passed; callers take the empty string as
        // permission to enable the button.
        if (diff <= 0) {
            return "";
        }
        if (diff > 3600) {
            long hrs = diff / 3600;
            diff = diff % 3600;
            msg += hrs+"시간 ";
        }
        // Seconds below a full minute are dropped. With 45 seconds and no hours, the fixed
        // less-than-a-minute text is used instead; with 3630 seconds, the hour part alone gives
        // 1시간 남음.
        if (diff > 60) {
            long mins = diff / 60;
            diff = diff % 60;
            msg += mins+"분 ";
        } else if (msg.length() == 0) {
            msg += "1분 미만 ";
        }
        msg += "남음";
        return msg;
    }

    /**
     * Deletes the Firebase account of the current Kakao user. It signs in again with the
     * Kakao-derived credentials, deletes the user, clears the cached token, logs out of Kakao and
     * clears the shared userInfo.
     */
    public void doMemberOut() {
        AppGlobals.toggleLoading(true, -1, "로그아웃...");
        UserManagement.getInstance()
        .me(new MeV2ResponseCallback() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                AppGlobals.toggleLoading(false, -1);
            }

            @Override
            public void onSuccess(MeV2Response result) {
                final String email = "kakao" + result.getId() + "@kakao.com";
                final String password = result.getId() + "_kakao";

                // Signing in immediately before delete() gives the account a recent login, which
                // Firebase requires before it deletes a user.
                AppGlobals.firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            AppGlobals.toggleLoading(true, -1, "정보 삭제 중...");
                            FirebaseAuth.getInstance().getCurrentUser().delete()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                AppGlobals.toggleLoading(false, -1);
                                                // The token key is cleared so that a later sign-in
                                                // writes the token again through getToken.
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.remove("token");
                                                editor.commit();
                                                Snackbar.make(getView(), getString(R.string.msg_member_outed), Snackbar.LENGTH_SHORT).show();
                                                UserManagement.getInstance()
                                                        .requestLogout(new LogoutResponseCallback() {
                                                            @Override
                                                            public void onCompleteLogout() {
                                                                // do nothing
                                                            }
                                                        });
                                                // Clearing userInfo before updateUI(null) returns
                                                // the screen to the login-button state.
                                                AppGlobals.userInfo = null;
                                                updateUI(null);
                                            } else {
                                                AppGlobals.toggleLoading(false, -1);
                                            }
                                        }
                                    });
                        } else {
                            AppGlobals.toggleLoading(false, -1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Signs out of Firebase and Kakao. When a token is cached, it is first removed from
     * users/{uid}.tokens; that needs the uid, so it must happen before signOut. If the removal
     * fails, the user stays signed in and sees the error.
     */
    private void logout() {
        AppGlobals.toggleLoading(true, -1, "로그아웃...");
        String token = prefs.getString("token", null);
        if (token != null) {
            FirebaseUser user = AppGlobals.firebaseAuth.getCurrentUser();
            AppGlobals.firebaseDB.collection("users").document(user.getUid())
            .update("tokens", FieldValue.arrayRemove(token))
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("AppLog", "DocumentSnapshot successfully token updated!");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("token");
                    editor.commit();

                    Snackbar.make(getView(), getString(R.string.msg_logouted), Snackbar.LENGTH_SHORT).show();
                    FirebaseAuth.getInstance().signOut();
                    AppGlobals.toggleLoading(false, -1);
                    updateUI(null);

                    UserManagement.getInstance()
                    .requestLogout(new LogoutResponseCallback() {
                        @Override
                        public void onCompleteLogout() {
                            // do nothing
                        }
                    });
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w("AppLog", "Error updating document", e);
                    AppGlobals.toggleLoading(false, -1);
                    Snackbar.make(getView(), e.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        }else {
            // With no cached token there is nothing to remove in Firestore, so sign-out runs
            // directly.
            Snackbar.make(getView(), getString(R.string.msg_logouted), Snackbar.LENGTH_SHORT).show();
            FirebaseAuth.getInstance().signOut();
            AppGlobals.toggleLoading(false, -1);
            updateUI(null);

            UserManagement.getInstance()
            .requestLogout(new LogoutResponseCallback() {
                @Override
                public void onCompleteLogout() {
                    // do nothing
                }
            });
        }
    }

    /**
     * Copies every local box row into a single backup/{uid} document under "backup", replacing any
     * earlier backup. It then records last_backuped on the user document and in userInfo.
     */
    public void backupMyBox() {
        // Backups are keyed by uid, so anonymous or signed-out users are stopped with a sign-in
        // message.
        if (AppGlobals.firebaseAuth.getCurrentUser() == null || AppGlobals.firebaseAuth.getCurrentUser().isAnonymous()) {
            Snackbar.make(getView(), getString(R.string.msg_need_signin), Snackbar.LENGTH_SHORT).show();
            return;
        }
        AppGlobals.toggleLoading(true, -1, "백업 중...");
        MyBoxDbHelper dbHelper = new MyBoxDbHelper(getActivity());
        Cursor cursor = dbHelper.loadDB("", "");
        if (cursor != null) {
            ArrayList<Event> events = new ArrayList<Event>();
            // Each row is converted to an Event before the cursor closes, so the upload below does
            // not depend on the database staying open.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                events.add(dbHelper.cursor2event(cursor));
            }
            cursor.close();
            final HashMap<String, Object> docData = new HashMap<>();
            docData.put("backup", events);

            // set replaces the whole document, so events deleted locally since the last backup
            // disappear from it as well.
            AppGlobals.firebaseDB.collection("backup").document(AppGlobals.firebaseAuth.getCurrentUser().getUid())
            .set(docData)
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The same map is reused for the second write: it is cleared and refilled with
                    // only the backup time, so the user document update touches just that field.
                    docData.clear();
                    docData.put("last_backuped", new Date());
                    AppGlobals.firebaseDB.collection("users").document(AppGlobals.firebaseAuth.getCurrentUser().getUid())
                    .update(docData)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            AppGlobals.toggleLoading(false, -1);
                            Snackbar.make(getView(), getString(R.string.msg_backuped), Snackbar.LENGTH_SHORT).show();
                            // The local copy takes the device's current time; restoreExecute later
                            // reads it as the starting point for the next sync.
                            AppGlobals.userInfo.setLast_backuped(Timestamp.now());
                            updateUI(AppGlobals.firebaseAuth.getCurrentUser());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("AppLog", "Error writing document", e);
                            AppGlobals.toggleLoading(false, -1);
                            Snackbar.make(getView(), e.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w("AppLog", "Error writing document", e);
                    AppGlobals.toggleLoading(false, -1);
                    Snackbar.make(getView(), e.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        }
        // Runs right after the upload has started, not when it finishes; the events were already
        // copied into the list.
        dbHelper.closeDB();
    }

    /**
     * Checks that a real account is signed in, then asks for confirmation before restoreExecute
     * replaces the local box.
     */
    public void restore() {
        if (AppGlobals.firebaseAuth.getCurrentUser() == null || AppGlobals.firebaseAuth.getCurrentUser().isAnonymous()) {
            Snackbar.make(getView(), getString(R.string.msg_need_signin), Snackbar.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.alert_restore))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        restoreExecute();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Reads backup/{uid}. If it exists, it unsubscribes from the topic of every current local
     * event, empties the mybox table and stores the backup time as lastUpdated. It then inserts
     * each backed-up event, re-subscribing to topics where notice_url is "." or "w", and finally
     * re-syncs when the box fragment exists.
     */
    public void restoreExecute() {
        AppGlobals.toggleLoading(true, -1, "복구 중...");
        AppGlobals.firebaseDB.collection("backup").document(AppGlobals.firebaseAuth.getCurrentUser().getUid())
            .get()
            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            MyBoxDbHelper dbHelper = new MyBoxDbHelper(getActivity());
                            final Cursor cursor = dbHelper.loadDB("", "");
                            if (cursor != null) {
                                while(cursor.moveToNext()) {
                                    // Column 0 holds the event id; each topic name is evt_
                                    // followed by that id.
                                    String evtId = cursor.getString(0);
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic("evt_"+evtId);
                                }
                                cursor.close();
                            }
                            dbHelper.closeDB();
                            dbHelper.freeExec("delete from mybox");
                            SharedPreferences.Editor editor = prefs.edit();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Setting lastUpdated to the backup time makes the following syncMybox
                            // fetch every event changed since the backup, so restored rows catch
                            // up with later server edits. Requires userInfo.getLast_backuped() to
                            // be non-null.
                            editor.putString("lastUpdated", sdf.format(AppGlobals.userInfo.getLast_backuped().toDate()));
                            editor.commit();

                            // The backup field comes back as a list of maps, one per Event written
                            // by backupMyBox.
                            ArrayList<Map> events = (ArrayList<Map>) document.getData().get("backup");
                            for (Map map : events) {
                                Event event = (Event) AppGlobals.convertMapToObject(map, new Event());
                                // Only events whose notice_url is exactly "." or "w" get their
                                // topic subscription back; syncMybox drops subscriptions for URLs
                                // containing http or equal to "p".
                                if (event.getNotice_url().equals(".") || event.getNotice_url().equals("w")) {
                                    FirebaseMessaging.getInstance().subscribeToTopic("evt_"+event.getId());
                                }
                                dbHelper.insertEvent(event);
                            }

                            AppGlobals.toggleLoading(false, -1);
                            Snackbar.make(getView(), getString(R.string.msg_restored), Snackbar.LENGTH_SHORT).show();
                            // syncMybox runs only when the box fragment exists, because it ends by
                            // calling AppGlobals.refreshMybox whenever results arrive.
                            if (AppGlobals.fragmentMybox != null) {
                                syncMybox();
                            }
                        } else {
                            AppGlobals.toggleLoading(false, -1);
                            Snackbar.make(getView(), getString(R.string.msg_restored_no_document), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        AppGlobals.toggleLoading(false, -1);
                        Log.d("AppLog", "get failed with ", task.getException());
                    }
                }
            });

    }


    /**
     * Collects template arguments for the Kakao memo, wrapping each key as ${key}; build returns
     * the builder's own map rather than a copy.
     */
    public class MessageParamsBuilder {
        public Map<String, String> messageParams = new HashMap<>();

        public MessageParamsBuilder addParam(final String key, final String value) {
            messageParams.put("${" + key + "}", value);
            return this;
        }

        public Map<String, String> build() {
            return messageParams;
        }
    };

    /**
     * Sends the first pending gift image as a KakaoTalk memo through a message template. On
     * success it removes that URL from the gift array in Firestore and from the local list.
     */
    public void sendGiftMessage() {
        // Reached from the prompt that checkUserDocument shows only for a non-empty gift list;
        // index 0 is the gift being sent.
        final String giftImage = (String)AppGlobals.userInfo.getGift().get(0);
        AppGlobals.toggleLoading(true, -1, "전송중...");
        UserManagement.getInstance()
        .me(new MeV2ResponseCallback() {
            @Override
            public void onSuccess(MeV2Response result) {
                MessageParamsBuilder builder = new MessageParamsBuilder();
                builder.addParam("giftImage", giftImage);
                // The second parameter is the same URL with the storage host prefix removed; a URL
                // without that prefix is passed unchanged.
                builder.addParam("giftImageParam", giftImage.replace("https://firebasestorage.googleapis.com/",""));

                KakaoTalkService.getInstance()
                    .requestSendMemo(new TalkResponseCallback<Boolean>() {
                        // Every failure callback, including the session-closed ones, hides the
                        // loader and shows the same gift error.
                        @Override
                        public void onNotKakaoTalkUser() {
                            AppGlobals.toggleLoading(false, -1);
                            Snackbar.make(getView(), getString(R.string.msg_sended_gift_error), Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSessionClosed(ErrorResult errorResult) {
                            AppGlobals.toggleLoading(false, -1);
                            Snackbar.make(getView(), getString(R.string.msg_sended_gift_error), Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNotSignedUp() {
                            AppGlobals.toggleLoading(false, -1);
                            Snackbar.make(getView(), getString(R.string.msg_sended_gift_error), Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            // The Firestore removal and the confirmation dialog start together;
                            // the dialog does not wait for the removal to finish.
                            AppGlobals.toggleLoading(false, -1);
                            FirebaseUser user = AppGlobals.firebaseAuth.getCurrentUser();
                            AppGlobals.firebaseDB.collection("users").document(user.getUid())
                                    .update("gift", FieldValue.arrayRemove(giftImage))
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // Checks userInfo again because it can be cleared, for
                                            // example by doMemberOut, while the write is pending.
                                            if (AppGlobals.userInfo != null && AppGlobals.userInfo.getGift().size() > 0) {
                                                AppGlobals.userInfo.getGift().remove(0);
                                            }
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.w("AppLog", "Error updating document", e);
                                        }
                                    });
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getActivity().getString(R.string.msg_sended_gift))
                                    .setNegativeButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }

                    }, "15085", builder.build());
                }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                AppGlobals.toggleLoading(false, -1);
                Snackbar.make(getView(), getString(R.string.msg_sended_gift_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dispatches row clicks by view id. Sort rows save the chosen label under its preference key
     * and refresh the affected list. The other rows open confirmations or menus for profile,
     * logout, backup, alarm, member-out and restore.
     */
    @Override
    public void onClick(View v) {
        final FragmentActivity activity = getActivity();
        // One editor is shared by all dialog callbacks of this click; each choice commits right
        // away.
        final SharedPreferences.Editor editor = prefs.edit();
        final TextView sortEventText = (TextView)getView().findViewById(R.id.value_sort_event);
        final TextView sortMyboxText = (TextView)getView().findViewById(R.id.value_sort_mybox);
        final String[] howSort = getResources().getStringArray(R.array.howsort);
        final String[] howSortMy = getResources().getStringArray(R.array.howsort_my);

        final String[] commalarm = getResources().getStringArray(R.array.commalarm);
        final String[] profileMenu = getResources().getStringArray(R.array.options_profile_setting);
        switch (v.getId()) {
            case R.id.set_sort_event :
                new AlertDialog.Builder(activity)
                .setItems(howSort, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label itself is stored rather than its index, which is why
                        // onCreateView can show the stored value directly.
                        editor.putString(getString(R.string.pref_how_sort), howSort[which]);
                        editor.commit();
                        sortEventText.setText(howSort[which]);
                        // Requires AppGlobals.fragmentEvent to be non-null when a choice is made.
                        AppGlobals.fragmentEvent.getEvents();
                    }
                }).create().show();
                break;

            case R.id.set_sort_mybox :
                new AlertDialog.Builder(activity)
                .setItems(howSortMy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putString(getString(R.string.pref_how_sort_my), howSortMy[which]);
                        editor.commit();
                        sortMyboxText.setText(howSortMy[which]);
                        // Requires AppGlobals.fragmentMybox to be non-null when a choice is made.
                        AppGlobals.fragmentMybox.refresh();
                    }
                }).create().show();
                break;

            case R.id.profile_setting:
                new AlertDialog.Builder(getActivity())
                    .setItems(profileMenu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Indexes 0 and 1 of options_profile_setting open profile editing and
                            // the logout confirmation; any other index does nothing.
                            if ( which == 0) {
                                ProfileEditFragment fragment = ProfileEditFragment.newInstance();
                                FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
                                fm.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_left);
                                // add, rather than replace, keeps this fragment underneath, and
                                // the back-stack entry lets Back remove the profile screen.
                                fm.add(R.id.container, fragment, "profile");
                                fm.addToBackStack(null);
                                fm.commit();

                            } else if ( which == 1) {
                                new AlertDialog.Builder(getActivity())
                                    .setMessage(getActivity().getString(R.string.msg_confirm_logout))
                                    .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            logout();
                                        }
                                    })
                                    .setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();

                            }
                        }
                    }).create().show();
                break;

            case R.id.set_backup :
                new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getString(R.string.msg_confirm_backup))
                .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        backupMyBox();
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
                break;

            case R.id.set_comm_alarm_off :
                // The alarm flag lives on users/{uid}, so both a signed-in real account and loaded
                // userInfo are required before the menu opens.
                if (AppGlobals.firebaseAuth.getCurrentUser() == null || AppGlobals.firebaseAuth.getCurrentUser().isAnonymous()) {
                    Snackbar.make(getView(), getString(R.string.msg_need_signin), Snackbar.LENGTH_SHORT).show();
                    break;
                }
                if (AppGlobals.userInfo == null) {
                    break;
                }

                new AlertDialog.Builder(activity)
                    .setItems(commalarm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes only when the choice differs from the current flag: index 0
                            // turns the alarm on (flag false) and index 1 turns it off (flag
                            // true).
                            if (which ==0 && AppGlobals.userInfo.isComm_alarm_off()) {
                                // 수신
                                setCommAlarm(false);
                            } else if (which ==1 && !AppGlobals.userInfo.isComm_alarm_off()) {
                                // 거부
                                setCommAlarm(true);
                            }
                        }
                    }).create().show();
                break;

            case R.id.set_member_out :
                // Deletion needs a real account, so anonymous or signed-out users only get the
                // sign-in message.
                if (AppGlobals.firebaseAuth.getCurrentUser() == null || AppGlobals.firebaseAuth.getCurrentUser().isAnonymous()) {
                    Snackbar.make(getView(), getString(R.string.msg_need_signin), Snackbar.LENGTH_SHORT).show();
                    break;
                }
                new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getString(R.string.msg_confirm_member_out))
                .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        doMemberOut();
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
                break;

            case R.id.set_restore :
                // restore performs its own sign-in check before asking for confirmation.
                restore();
                break;
        }
    }

    /**
     * Writes comm_alarm_off to users/{uid}. Only after Firestore confirms does it change the local
     * flag and redraw, so a failed write leaves the screen showing the old value.
     */
    public void setCommAlarm(final boolean alarmBoolean) {
        AppGlobals.toggleLoading(true, -1, "설정 적용 중...");
        AppGlobals.firebaseDB.collection("users").document(AppGlobals.firebaseAuth.getCurrentUser().getUid())
        .update("comm_alarm_off", alarmBoolean)
        .addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AppGlobals.toggleLoading(false, -1);
                AppGlobals.userInfo.setComm_alarm_off(alarmBoolean);
                updateUI(AppGlobals.firebaseAuth.getCurrentUser());
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w("AppLog", "Error writing document", e);
                AppGlobals.toggleLoading(false, -1);
                Snackbar.make(getView(), e.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Pulls launched events updated since the lastUpdated bookmark, or in the last 7 days when
     * none is stored, and writes each into the local box. It drops topic subscriptions for events
     * whose notice_url contains http or equals "p", then moves the bookmark forward.
     */
    public void syncMybox() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The new bookmark is taken before the query starts, so events changed while it runs fall
        // into the next window instead of being skipped.
        String dateString = sdf.format(new Date(System.currentTimeMillis()));
        Calendar c = Calendar.getInstance() ;
        c.add(Calendar.DATE, - 7) ;

        // The stored bookmark must use the same pattern as sdf; restoreExecute writes it with the
        // same format.
        String lastUpdated = prefs.getString("lastUpdated",null);
        if (lastUpdated == null) {
            lastUpdated =  sdf.format(c.getTime()) ;
        }

        Date date = null;
        try {
            date = sdf.parse(lastUpdated);
        } catch (Exception e) {
            Log.d("AppLog", "parse error");
        }

        // Firestore requires the range field to come first in orderBy, which is why updated is
        // both filtered and sorted here. Together with the launched equality filter, the query
        // needs a composite index.
        db.collection("event")
        .whereGreaterThanOrEqualTo("updated", date)
        .whereEqualTo("launched", true)
        .orderBy("updated", Query.Direction.DESCENDING)
        .get()
        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    MyBoxDbHelper dbHelper =new MyBoxDbHelper(getActivity());
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        Event event = new Event();
                        event = (Event)AppGlobals.convertMapToObject(document.getData(), event);
                        // The document id is set separately because getData() holds only the
                        // document's fields, not its id.
                        event.setId(document.getId());
                        dbHelper.updateEvent(event);
                        if (event.getNotice_url().indexOf("http") != -1 || event.getNotice_url().equals("p")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("evt_"+event.getId());
                        }
                    }
                    // The box view is refreshed only when at least one event changed.
                    if (task.getResult().size() > 0) {
                        AppGlobals.refreshMybox(getActivity());
                    }
                    // The bookmark advances only after a successful query; a failure keeps the old
                    // window for the next run.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("lastUpdated", dateString);
                    editor.commit();
                } else {
                    Log.d("AppLog", "Error getting documents: ", task.getException());
                }
            }
        });

    }
}
