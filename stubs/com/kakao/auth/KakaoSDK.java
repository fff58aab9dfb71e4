// Stand-in for the Kakao SDK v1, a sign-in service that no registry serves: a session that the login button opens for
// one fixed stand-in user (id 1000000001, no nickname or picture), kept in the app's preferences until logout; talk memos
// are accepted while it is open. Nothing reaches Kakao.
package com.kakao.auth;

public class KakaoSDK {
    static KakaoAdapter adapter;

    private KakaoSDK() {
    }

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }
}
