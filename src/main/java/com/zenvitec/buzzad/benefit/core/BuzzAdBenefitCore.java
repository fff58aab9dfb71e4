/*
 * Builds the SDK's shared services for one app id and keeps them for the life of the instance.
 * These are a Volley request queue, a preferences-backed DataStore, a Gson instance, a Retrofit
 * client using Gson conversion and RxJava 2 call adapters, and an AuthManager that shares the same
 * queue, store and Gson. Server URLs are derived from a system property. getGuid lazily creates
 * the install id in the store. getRequestHeaderWithAuthToken extends getRequestHeader with the
 * session key when AuthManager has one.
 */
package com.zenvitec.buzzad.benefit.core;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideDataStoreFactory;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideGsonFactory;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideRequestQueueFactory;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's shared parts: the request queue, the Retrofit client, the stored values and the
 * session. Every request goes to the ad server whose base URL the system property
 * {@value #SERVER_PROPERTY} names.
 */
public final class BuzzAdBenefitCore {
    /**
     * getServerBase reads this property on every call, but the Retrofit base URL is read only
     * once, in the constructor. Setting the property later moves getServerUrl and
     * getPointServerUrl but not getRetrofit's client.
     */
    public static final String SERVER_PROPERTY = "zenvitec.benefit.server";
    private static final String DEFAULT_SERVER = "https://benefit.zenvitec.example";
    /**
     * getGuid stores the install id in the DataStore under this key.
     */
    private static final String KEY_GUID = "guid";

    public final SetPointInfoUsecase setPointInfoUsecase;
    private final Context context;
    private final String appId;
    private final RequestQueue requestQueue;
    private final DataStore dataStore;
    private final Gson gson;
    private final Retrofit retrofit;
    private final AuthManager authManager;

    public BuzzAdBenefitCore(Context context, String appId) {
        // Keeps the application context, which lives as long as the process, rather than the
        // context the caller passed in.
        this.context = context.getApplicationContext();
        this.appId = appId;
        requestQueue = BuzzAdBenefitModule_ProvideRequestQueueFactory.provideRequestQueue(context);
        // The guid, the version marks and, through AuthManager, the stored user profile all go to
        // this one preferences file.
        dataStore = BuzzAdBenefitModule_ProvideDataStoreFactory.provideDataStore(context, "buzzad_benefit");
        gson = BuzzAdBenefitModule_ProvideGsonFactory.provideGson();
        // The base URL gets a trailing slash because Retrofit rejects a base URL whose path does
        // not end in "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(getServerBase() + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // AuthManager gets the same queue, store and Gson, so session posts and the saved profile
        // go through the objects this core exposes.
        authManager = new AuthManager(context, appId, requestQueue, dataStore,
                BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory.provideLoadAdIdUseCase(), gson);
        setPointInfoUsecase = BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory.provideSetPointInfoUseCase(new UserContextModule());
    }

    private static String getServerBase() {
        // Falls back to the built-in server when the property is unset.
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /**
     * The ads API; the reward, session and articles URLs are made from it.
     */
    public static String getServerUrl() {
        // Has no trailing slash, so callers append paths that begin with "/", as AuthManager does
        // with "/sessions".
        return getServerBase() + "/v3";
    }

    public static String getPointServerUrl() {
        return getServerBase() + "/point";
    }

    public Context getContext() {
        return context;
    }

    public VersionContext getVersionContext() {
        return new VersionContext();
    }

    /**
     * What happened under this SDK version on this install.
     */
    public final class VersionContext {
        /**
         * The player ran out of memory under this version.
         */
        public void markThisVersionOomOccurred() {
            // The key carries the SDK version, so each version gets its own mark. The value is the
            // string "true", written with putString rather than putBoolean.
            dataStore.putString("oom_occurred_" + ParamsBuilder.SDK_VERSION, "true");
        }
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    /**
     * The id of this install, made on first use.
     */
    public synchronized String getGuid() {
        // Null until the first call stores an id. Because the method is synchronized, two first
        // callers on one instance cannot create two different ids.
        String guid = dataStore.getString(KEY_GUID);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            dataStore.putString(KEY_GUID, guid);
        }
        return guid;
    }

    public Map<String, String> getRequestHeader() {
        // A new map is made on each call, so getRequestHeaderWithAuthToken can add to it without
        // touching other callers' headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", appId);
        return headers;
    }

    /**
     * With a session, the request header also carries the session key as a bearer token.
     */
    public Map<String, String> getRequestHeaderWithAuthToken() {
        Map<String, String> headers = getRequestHeader();
        // The Authorization header is added only when AuthManager has a profile with a session
        // key. Without one, just X-App-Id is sent.
        if (authManager.hasSession()) {
            headers.put("Authorization", "Bearer " + authManager.getUserProfile().getSessionKey());
        }
        return headers;
    }
}
