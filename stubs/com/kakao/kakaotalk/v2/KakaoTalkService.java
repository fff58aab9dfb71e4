// Stand-in for the Kakao SDK's KakaoTalkService (see com.kakao.auth.KakaoSDK): a memo to oneself is accepted while the
// session is open; nothing is sent.
package com.kakao.kakaotalk.v2;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.network.ErrorResult;

import java.util.Map;

public class KakaoTalkService {
    private static final KakaoTalkService instance = new KakaoTalkService();

    private KakaoTalkService() {
    }

    public static KakaoTalkService getInstance() {
        return instance;
    }

    public void requestSendMemo(final TalkResponseCallback<Boolean> callback, String templateId, Map<String, String> templateArgs) {
        final boolean opened = Session.getCurrentSession().isOpened();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (opened) {
                    callback.onSuccess(true);
                } else {
                    callback.onSessionClosed(new ErrorResult("the session is closed"));
                }
            }
        });
    }
}
