// Stand-in for the Kakao SDK's KakaoAdapter (see KakaoSDK): what the app hands the SDK at its start.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();
}
