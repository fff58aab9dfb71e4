package sdk.ads.api;

/**
 * What a banner reports to the app. adView is the banner and id the ad data's id. onAdSuccessCode
 * comes with status "200" when an ad is shown, onAdFailCode when none can be (failure code in
 * status), onAdErrorCode when the ad server can't be reached or answers wrongly, onAdEvent for
 * events such as "click" and "destroy".
 */
public interface AdListener {
    void onAdEvent(Object adView, String id, String type, String status, String jsonDataString);

    void onAdSuccessCode(Object adView, String id, String type, String status, String jsonDataString);

    void onAdErrorCode(Object adView, String id, String type, String status, String jsonDataString);

    void onAdFailCode(Object adView, String id, String type, String status, String jsonDataString);

    void onPermissionSetting(Object adView, String id);
}
