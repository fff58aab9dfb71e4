// Stand-in for the Kakao SDK's ErrorResult (see com.kakao.auth.KakaoSDK): why a request failed.
package com.kakao.network;

public class ErrorResult {
    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
