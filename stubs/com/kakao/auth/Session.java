// Stand-in for the Kakao SDK's Session (see KakaoSDK): open or closed, for the stand-in user.
package com.kakao.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session session = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();

    private Session() {
    }

    public static Session getCurrentSession() {
        if (KakaoSDK.adapter == null) {
            throw new IllegalStateException("Session is not initialized. Call KakaoSDK#init first.");
        }
        return session;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens a session that was open when the app last ran; false when there is none. */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        opened();
        return true;
    }

    /** No login activity runs here, so no result is the SDK's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return preferences().getBoolean("opened", false);
    }

    /** The login button's work: opens the session and tells the callbacks. */
    public void open() {
        preferences().edit().putBoolean("opened", true).apply();
        opened();
    }

    public void close() {
        preferences().edit().remove("opened").apply();
    }

    private void opened() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                    callback.onSessionOpened();
                }
            }
        });
    }

    private SharedPreferences preferences() {
        return KakaoSDK.adapter.getApplicationConfig().getApplicationContext()
                .getSharedPreferences("kakao_session_stand_in", Context.MODE_PRIVATE);
    }
}
