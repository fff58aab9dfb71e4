// Stand-in for the Kakao SDK's IApplicationConfig (see KakaoSDK).
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
