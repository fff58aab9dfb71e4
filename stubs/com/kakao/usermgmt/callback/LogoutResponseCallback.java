// Stand-in for the Kakao SDK's LogoutResponseCallback (see com.kakao.auth.KakaoSDK).
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
