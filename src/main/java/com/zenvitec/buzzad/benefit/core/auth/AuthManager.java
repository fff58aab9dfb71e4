/*
 * Keeps the current user profile in memory and in the DataStore, and gets a session for it from
 * the server. requestSession loads the advertising id, posts the app id, ad id, user id and
 * optional gender and birth year to "/sessions", and stores the returned session key and device
 * id. It then broadcasts ACTION_SESSION_READY to the app's own package. setUserProfile drops a
 * session that belongs to another user and starts a session request when the new profile has a
 * user id but no key. getPointManager needs a session.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.models.Device;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ApiException;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.lib.BuzzLog;
import com.zenvitec.lib.point.DaggerPointComponent;
import com.zenvitec.lib.point.PointModules;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

/**
 * Keeps the user profile and gets its session from the server: the app's id, the advertising id
 * and the profile go in, a session key and the user's device id come back. Each new session is
 * broadcast with ACTION_SESSION_READY.
 */
public class AuthManager implements BuzzAdSessionRepository {
    public static final String ACTION_SESSION_READY = "com.zenvitec.buzzad.benefit.SESSION_READY";
    /**
     * The profile is kept under this key as Gson JSON, written by store and read back in the
     * constructor.
     */
    private static final String KEY_USER_PROFILE = "user_profile";

    private final Context context;
    private final String appId;
    private final RequestQueue requestQueue;
    private final DataStore dataStore;
    private final LoadAdIdUseCase loadAdIdUseCase;
    private final Gson gson;
    /**
     * Guarded by this object's monitor. It is read and written only in synchronized methods or
     * blocks, and writes go through store so memory and disk stay together.
     */
    private UserProfile userProfile;

    public AuthManager(Context context, String appId, RequestQueue requestQueue, DataStore dataStore,
                       LoadAdIdUseCase loadAdIdUseCase, Gson gson) {
        this.context = context;
        this.appId = appId;
        this.requestQueue = requestQueue;
        this.dataStore = dataStore;
        this.loadAdIdUseCase = loadAdIdUseCase;
        this.gson = gson;
        // Gson returns null for a null string, so on first run, or after a null profile was
        // stored, there is no profile.
        this.userProfile = gson.fromJson(dataStore.getString(KEY_USER_PROFILE), UserProfile.class);
    }

    @Override
    public synchronized UserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public synchronized boolean hasSession() {
        return userProfile != null && userProfile.getSessionKey() != null;
    }

    /**
     * Another user's profile drops the session it carries. A profile with a user id and no
     * session gets one.
     */
    public void setUserProfile(UserProfile profile) {
        synchronized (this) {
            // Compares user ids. If stored "u1" holds a session and a profile for "u2" arrives
            // carrying a key, the key is cleared and the device id set to 0. When no profile is
            // stored, the incoming key is kept.
            if (profile != null && userProfile != null && !TextUtils.equals(profile.getUserId(), userProfile.getUserId())) {
                profile = new UserProfile.Builder(profile).sessionKey(null).userDeviceId(0).build();
            }
            store(profile);
        }
        // Runs outside the lock because requestSession takes the lock itself and waits on network
        // work. The success callback is empty because the map step in requestSession already
        // stores the key, and errors are only logged.
        if (profile != null && profile.getUserId() != null && profile.getSessionKey() == null) {
            requestSession(profile).subscribe(sessionKey -> { }, error -> BuzzLog.e("AuthManager", error));
        }
    }

    @Override
    public Single<String> requestSession(final UserProfile profile) {
        // Without a user id the server cannot be asked, so this fails at once with an
        // ApiException.
        if (profile == null || profile.getUserId() == null) {
            return Single.error(new ApiException("UserProfile is Required."));
        }
        synchronized (this) {
            // Reuses the stored key when it belongs to the same user id, so no network request is
            // made.
            if (hasSession() && TextUtils.equals(profile.getUserId(), userProfile.getUserId())) {
                return Single.just(userProfile.getSessionKey());
            }
        }
        return loadAdIdUseCase.invoke(context)
                .flatMap(adId -> postSession(profile, adId))
                .map(device -> {
                    boolean current;
                    synchronized (this) {
                        // Checks again after the network round trip. If the profile changed to
                        // another user meanwhile, the key is still emitted to the caller but is
                        // not stored or broadcast.
                        current = userProfile != null && TextUtils.equals(profile.getUserId(), userProfile.getUserId());
                        if (current) {
                            store(new UserProfile.Builder(userProfile).sessionKey(device.getSessionKey()).userDeviceId(device.getId()).build());
                        }
                    }
                    if (current) {
                        // setPackage limits the broadcast to receivers in this app.
                        context.sendBroadcast(new Intent(ACTION_SESSION_READY).setPackage(context.getPackageName()));
                    }
                    return device.getSessionKey();
                });
    }

    /**
     * Null without a session: the point server knows the user by the session key.
     */
    public PointManager getPointManager() {
        UserProfile profile = getUserProfile();
        // Returns null without a session key, because the point module needs the key to identify
        // the user.
        if (profile == null || profile.getSessionKey() == null) {
            return null;
        }
        return new PointManager(DaggerPointComponent.builder()
                .pointModule(new PointModules(BuzzAdBenefitCore.getPointServerUrl(), profile.getSessionKey()))
                .build()
                .pointUseCase());
    }

    private void store(UserProfile profile) {
        userProfile = profile;
        // A null profile writes null, which SharedPreferences treats as removing the key.
        dataStore.putString(KEY_USER_PROFILE, profile == null ? null : gson.toJson(profile));
    }

    private Single<Device> postSession(final UserProfile profile, final String adId) {
        // Wraps the Volley callbacks in a Single. The response body is parsed into a Device
        // carrying the session key and id, and Volley errors go to onError.
        return Single.create(emitter -> requestQueue.add(new StringRequest(Request.Method.POST,
                BuzzAdBenefitCore.getServerUrl() + "/sessions",
                response -> emitter.onSuccess(gson.fromJson(response, Device.class)),
                emitter::onError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", appId);
                params.put("ad_id", adId);
                params.put("user_id", profile.getUserId());
                if (profile.getGender() != null) {
                    params.put("gender", profile.getGender().name());
                }
                // A birth year of 0 means unset and is left out, and so is a null gender.
                if (profile.getBirthYear() != 0) {
                    params.put("birth_year", String.valueOf(profile.getBirthYear()));
                }
                return params;
            }
        }));
    }
}
