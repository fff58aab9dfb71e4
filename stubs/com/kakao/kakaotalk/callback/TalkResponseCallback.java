// Stand-in for the Kakao SDK's TalkResponseCallback (see com.kakao.auth.KakaoSDK).
package com.kakao.kakaotalk.callback;

import com.kakao.network.ErrorResult;

public abstract class TalkResponseCallback<T> {
    public abstract void onNotKakaoTalkUser();

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(T result);
}
