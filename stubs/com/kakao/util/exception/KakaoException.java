// Stand-in for the Kakao SDK's KakaoException (see com.kakao.auth.KakaoSDK).
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
}
