// Stand-in for the Kakao SDK's UserManagement (see com.kakao.auth.KakaoSDK): the stand-in user, while the session is open.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();

    private UserManagement() {
    }

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(final MeV2ResponseCallback callback) {
        final boolean opened = Session.getCurrentSession().isOpened();
        post(new Runnable() {
            @Override
            public void run() {
                if (opened) {
                    // Gives a fixed id with a null nickname and thumbnail, unlike the Kakao SDK,
                    // which asks Kakao's server for the signed-in user.
                    callback.onSuccess(new MeV2Response(1000000001L, null, null));
                } else {
                    callback.onSessionClosed(new ErrorResult("the session is closed"));
                }
            }
        });
    }

    public void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
