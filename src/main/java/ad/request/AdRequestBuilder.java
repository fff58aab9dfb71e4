/*
 * Builds the query strings that this ad SDK sends to its server. buildAdQuery, buildMinimalQuery
 * and buildPackageQuery each replace the shared params list, fill it with RequestParam pairs taken
 * from AdData and, for the ad query, from a fresh DeviceInfo, and join the pairs with makeUrl.
 * makeAES then encrypts that string with AesCrypto. banner returns only the ciphertext. config and
 * packageList wrap the ciphertext in a full endpoint URL and pick the host from AdData's request
 * mode. Because every build call overwrites params, one builder must not build two queries at the
 * same time.
 */
package ad.request;

import android.content.Context;
import android.util.Log;

import com.mmc.man.data.AdData;

import ad.sdk.core.AdConstants;
import ad.sdk.core.AdLog;
import ad.sdk.core.AdUtil;
import ad.sdk.core.AesCrypto;

import ad.pkg.schedule.PackageScheduler.PackageConfig;

import java.net.URLEncoder;
import java.util.ArrayList;

/************************************************************************************
 * @Brief: adsdk adrequest builder 
 ************************************************************************************/

public class AdRequestBuilder {
    private Context context = null;
    /**
     * Holds the pairs of the most recently built query. Each build method assigns a new list
     * before filling it, so no pairs carry over from one call to the next.
     */
    private ArrayList<RequestParam> params = new ArrayList<>();
    private AdData adData = null;

    public AdRequestBuilder(Context context, AdData adData) {
        this.context = context;
        this.adData = adData;
    }

    /**
     * Assembles the full ad-request query, and makeUrl keeps the pairs in the order they are added
     * here. A reType of "ssp" changes three things: how the video size is chosen, which response
     * format is requested, and whether the package ad-group parameters are sent.
     */
    private String buildAdQuery(final String jtoken, final String reType) {
        this.params = new ArrayList<RequestParam>();
        // A new DeviceInfo is made on each call, so screen size, network and location values are
        // read fresh for every request.
        DeviceInfo info = new DeviceInfo(this.context, adData);
        this.params.add(new RequestParam("a_publisher", String.valueOf(adData.getPublisher())));
        this.params.add(new RequestParam("a_media", String.valueOf(adData.getMedia())));
        this.params.add(new RequestParam("a_section", String.valueOf(adData.getSection())));
        //d_adid 처리
        if (!AdUtil.checkNullString(jtoken)) {
            // When AdUtil.checkNullString reports the token as missing, d_adid is left out
            // entirely rather than sent with an empty value.
            this.params.add(new RequestParam("d_adid", jtoken));
        }
        //앱 등록
        if (AdUtil.checkNullString(adData.getAppName())) {
            // An app name set in AdData takes priority, and it is encoded here. The fallback from
            // DeviceInfo.getAppName is already encoded inside that method, so both branches send
            // encoded text.
            this.params.add(new RequestParam("d_app_name", info.getAppName()));
        } else {
            this.params.add(new RequestParam("d_app_name", AdUtil.getEncode(adData.getAppName())));
        }
        //패키지명
        if (AdUtil.checkNullString(adData.getAppId())) {
            // Follows the same rule as the app name: the AdData value is encoded here, and
            // DeviceInfo.getAppId encodes its own fallback.
            this.params.add(new RequestParam("d_app_id", info.getAppId()));
        } else {
            this.params.add(new RequestParam("d_app_id", AdUtil.getEncode(adData.getAppId())));
        }
        this.params.add(new RequestParam("d_app_ver", info.getVersionName()));
        this.params.add(new RequestParam("i_banner_w", String.valueOf(adData.getAdAreaWidth())));
        this.params.add(new RequestParam("i_banner_h", String.valueOf(adData.getAdAreaHeight())));
        this.params.add(new RequestParam("i_inter_multi", "N"));
        this.params.add(new RequestParam("d_os_index", "3"));
        if (!AdUtil.checkNullString(adData.getKeyword())) {
            this.params.add(new RequestParam("keyword", adData.getKeyword()));
        }
        if (!AdUtil.checkNullString(adData.getUserAge())) {
            this.params.add(new RequestParam("u_age", adData.getUserAge()));
        }
        if (!AdUtil.checkNullString(adData.getUserEmail())) {
            // Email and account are sent exactly as AdData holds them, without the getEncode step
            // used for the app name and app id.
            this.params.add(new RequestParam("m2_ml_email", adData.getUserEmail()));
        }
        if (!AdUtil.checkNullString(adData.getAccount())) {
            this.params.add(new RequestParam("u_ml_id", adData.getAccount()));
        }
        if (!AdUtil.checkNullString(adData.getUserGender())) {
            this.params.add(new RequestParam("u_gender", adData.getUserGender()));
        }
        this.params.add(new RequestParam("u_age_level", String.valueOf(adData.getUserAgeLevel())));
        // A new UUID key is made for each call, so two queries built by the same builder still
        // differ in i_request_id.
        this.params.add(new RequestParam("i_request_id", AdUtil.getUUIDKey()));

        // Video-size parameters depend on the API mode. Any mode other than "4", "2" or "3" sends
        // no i_video_w or i_video_h at all.
        if ("4".equals(adData.getApiMode())) {
            if (!"ssp".equals(reType)) {
                //video Size setting
                if (info.getDeviceSize()[0] > info.getDeviceSize()[1]) {
                    this.params.add(new RequestParam("i_video_w", String.valueOf(info.getDeviceSize()[0])));
                } else {
                    this.params.add(new RequestParam("i_video_w", String.valueOf(info.getDeviceSize()[1])));
                }

                this.params.add(new RequestParam("i_video_h", String.valueOf(Math.min(info.getDeviceSize()[0], info.getDeviceSize()[1]))));

                if (adData.getvCode() != null && !"".equals(adData.getvCode())) {
                    this.params.add(new RequestParam("m_vcode", adData.getvCode()));
                }
                if (adData.getvCategory() != null && !"".equals(adData.getvCategory())) {
                    this.params.add(new RequestParam("i_video_category", adData.getvCategory()));
                }
            } else {
                // For SSP requests in mode "4" the ad area size is sent instead of the screen
                // size.
                this.params.add(new RequestParam("i_video_w", String.valueOf(adData.getAdAreaWidth())));
                this.params.add(new RequestParam("i_video_h", String.valueOf(adData.getAdAreaHeight())));
            }
        } else if ("2".equals(adData.getApiMode())) {
            // Modes "2" and "3" use the ad area size, except that an area width of 640 or more is
            // replaced by a fixed 1024 while the height is kept. For example, a 720x1280 area
            // sends 1024 and 1280, and a 320x480 area sends 320 and 480.
            if (adData.getAdAreaWidth() < 640) {
                this.params.add(new RequestParam("i_video_w", String.valueOf(adData.getAdAreaWidth())));
                this.params.add(new RequestParam("i_video_h", String.valueOf(adData.getAdAreaHeight())));
            } else {
                this.params.add(new RequestParam("i_video_w", "1024"));
                this.params.add(new RequestParam("i_video_h", String.valueOf(adData.getAdAreaHeight())));
            }
        } else if ("3".equals(adData.getApiMode())) {
            if (adData.getAdAreaWidth() < 640) {
                this.params.add(new RequestParam("i_video_w", String.valueOf(adData.getAdAreaWidth())));
                this.params.add(new RequestParam("i_video_h", String.valueOf(adData.getAdAreaHeight())));
            } else {
                this.params.add(new RequestParam("i_video_w", "1024"));
                this.params.add(new RequestParam("i_video_h", String.valueOf(adData.getAdAreaHeight())));
            }
        }


        this.params.add(new RequestParam("d_screen", info.getScreen()));
        this.params.add(new RequestParam("d_maker", info.getDeviceMaker()));
        this.params.add(new RequestParam("d_model", info.getDeviceModel()));
        this.params.add(new RequestParam("d_carrier", info.getCarrier()));
        this.params.add(new RequestParam("d_os", info.getOS()));
        this.params.add(new RequestParam("d_osv", info.getOSVersion()));
        // Unlike i_video_w, these values keep the display's own width and height order in its
        // current orientation.
        this.params.add(new RequestParam("d_w", String.valueOf(info.getDeviceSize()[0])));
        this.params.add(new RequestParam("d_h", String.valueOf(info.getDeviceSize()[1])));
        this.params.add(new RequestParam("d_densty", String.valueOf(info.getDensityDpi())));
        this.params.add(new RequestParam("d_orientation", info.getOrientations()));
        this.params.add(new RequestParam("d_language", info.getLanguage()));
        // These four parameters are added only when the read-phone flag is exactly "1". If an
        // exception occurs partway through, the remaining adds are skipped, so some of the four
        // may be sent and others missing. The request is still built either way.
        try {
            if ("1".equals(adData.isReadPhone())) {
                this.params.add(new RequestParam("d_network_index", info.getNetworkInfo()[0]));
                this.params.add(new RequestParam("d_network", info.getNetworkInfo()[1]));
                this.params.add(new RequestParam("d_mcc", info.getTeleInfo(DeviceInfo.T_MCC)));
                this.params.add(new RequestParam("d_mnc", info.getTeleInfo(DeviceInfo.T_MNC)));
            }
        } catch (Exception e) {
            AdLog.e("apimanager.makeOriginAd : " + Log.getStackTraceString(e));
        }

        this.params.add(new RequestParam("d_sdk_v", info.getSDKVersion()));
        // These values are literal strings; none of them is read from the running build.
        this.params.add(new RequestParam("d_sdk_date", "20210326"));
        this.params.add(new RequestParam("d_sdk_minsdk", "23"));
        this.params.add(new RequestParam("d_sdk_targetsdk", "30"));

        // u_gps_flag is always sent, and it is "1" only when AdData's location flag is "1".
        this.params.add(new RequestParam("u_gps_flag", info.getGpsFlag()));
        //위치 정보
        if ("1".equals(adData.isLocation())) {
            if (!AdUtil.checkNullString(info.getGeonlat())) {
                this.params.add(new RequestParam("d_geo_lat", info.getGeonlat()));
            }
            if (!AdUtil.checkNullString(info.getGeolon())) {
                this.params.add(new RequestParam("d_geo_lon", info.getGeolon()));
            }
        }
        this.params.add(new RequestParam("d_used_type", info.getUsedType()));

        this.params.add(new RequestParam("i_rich_flag", "0"));

        // XML is requested only for the same combination that uses the ad area as the video size,
        // that is mode "4" with reType "ssp".
        if ("4".equals(adData.getApiMode()) && "ssp".equals(reType)) {
            this.params.add(new RequestParam("i_response_format", "xml"));
        } else {
            this.params.add(new RequestParam("i_response_format", "json"));
        }
        this.params.add(new RequestParam("i_native_asset", adData.isNativeAssetModule()));

        // SSP requests carry no ad-group parameters. Otherwise PackageConfig.PKG_TARGET_USE
        // decides between sending flag 1 with the list from AdPackageStore, or flag 0 alone.
        if(!"ssp".equals(reType)){
            if(PackageConfig.PKG_TARGET_USE) {
                this.params.add(new RequestParam("i_pkg_ag_flag", "1")); // Usef adgroup
                this.params.add(new RequestParam("i_pkg_ag_list", AdPackageStore.getAdgroup(this.context, this.adData))); /// adgroup list
            }else{
                this.params.add(new RequestParam("i_pkg_ag_flag", "0")); // Not use adgroup
            }
        }

        String encodedUrl ="";

        // An empty store URL skips the parameter. Any other value is percent-encoded as EUC-KR. If
        // encoding throws, including when the URL is null, the error is logged and the parameter
        // is still added with an empty value.
        if (!"".equals(adData.getStoreUrl())) {
            try {
                encodedUrl = URLEncoder.encode(adData.getStoreUrl(), "EUC-KR");
            } catch (Exception e) {
                AdLog.e("makeOriginAd2 : " + Log.getStackTraceString(e));
            }

            this.params.add(new RequestParam("i_app_storeurl", encodedUrl));
        }

        // external paran 추가..
        if (!AdUtil.checkNullString(adData.getExternal())) {
            // makeUrl writes this value raw and without its key, so it must already be in
            // key=value form, with an inner & separating several pairs.
            this.params.add(new RequestParam("external", adData.getExternal()));
        }

        return makeUrl(params);
    }

    /**
     * Builds the config query: the token when present plus two fixed parameters. No AdData or
     * device values are included.
     */
    private String buildMinimalQuery(final String jtoken) {
        this.params = new ArrayList<RequestParam>();

        //d_adid 처리
        if (!AdUtil.checkNullString(jtoken)) {
            this.params.add(new RequestParam("d_adid", jtoken));
        }

        //값 정해져서 넣음
        this.params.add(new RequestParam("d_os_index", "3"));
        this.params.add(new RequestParam("i_response_format", "json"));

        return makeUrl(params);
    }

    /**
     * Same as the config query, with the publisher and media IDs placed in front.
     */
    private String buildPackageQuery(final String jtoken) throws Exception {
        this.params = new ArrayList<RequestParam>();

        this.params.add(new RequestParam("a_publisher", String.valueOf(adData.getPublisher())));
        this.params.add(new RequestParam("a_media", String.valueOf(adData.getMedia())));

        //d_adid 처리
        if (!AdUtil.checkNullString(jtoken)) {
            this.params.add(new RequestParam("d_adid", jtoken));
        }

        //값 정해져서 넣음
        this.params.add(new RequestParam("d_os_index", "3"));
        this.params.add(new RequestParam("i_response_format", "json"));

        return makeUrl(params);
    }

    /**
     * Unlike config and packageList, this adds no host or path: the result is only the encrypted
     * ad query.
     */
    public String banner(final String jtoken, final String reType, final boolean isDebug) throws Exception {
        return makeAES(buildAdQuery(jtoken, reType), isDebug);
    }

    /**
     * Uses the fixed development host only when the request mode is exactly "dev", and
     * AdConstants.DOMAIN otherwise. The result looks like
     * DOMAIN/init_info.adsvc/?m_i=<cipher>&e_version=2, and the ciphertext is concatenated without
     * URL encoding.
     */
    public String config(final String jtoken, final boolean isDebug) throws Exception {

        String query = makeAES(buildMinimalQuery(jtoken), isDebug);

        StringBuilder sb = new StringBuilder();
        if("dev".equals(adData.getRequestmode())) {

            sb.append("http://203.0.113.10");
        } else {

            sb.append(AdConstants.DOMAIN);
        }
        sb.append("/init_info.adsvc").append( "/?m_i=" + query + "&e_version=2");

        return sb.toString();
    }

    /**
     * Works like config but uses the package query and the pkg_ag_list.adsvc path.
     */
    public String packageList(final String jtoken, final boolean isDebug) throws Exception{

        String query = makeAES(buildPackageQuery(jtoken), isDebug);

        StringBuilder sb = new StringBuilder();
        if("dev".equals(adData.getRequestmode())) {

            sb.append("http://203.0.113.10");
        }else{

            sb.append(AdConstants.DOMAIN);
        }
        sb.append("/pkg_ag_list.adsvc").append("/?m_i=" + query + "&e_version=2");

        return sb.toString();
    }

    /**
     * Logs the plaintext query as a URL whose path is always get_ad, whichever endpoint the query
     * is for. It then encrypts the query, decrypts the result once only to log it, and returns
     * just the encrypted text. isDebug is passed to both AES calls.
     */
    public String makeAES(String query, final boolean isDebug) throws Exception{

        if("dev".equals(adData.getRequestmode())) {

            AdLog.d("## 암호화 적용 전(full url) : http://203.0.113.10/get_ad.adsvc/?" + query + "&e_version=2\n\n");
        } else {

            AdLog.d("## 암호화 적용 전(full url) :" + AdConstants.DOMAIN + "/get_ad.adsvc/?" + query + "&e_version=2\n\n");
        }

        String procMsg = AesCrypto.AES_Encode(query, isDebug);
        AdLog.d(">>>암호화 :" + procMsg + "\n\n");
        AdLog.d(">>>복호화 :" + AesCrypto.AES_Decode(procMsg, isDebug) + "\n\n");

        return procMsg;
    }

    /**
     * Joins the pairs with "&" in list order, with no leading "&" and no encoding of keys or
     * values. For example, [(a,1),(external,x=2),(b,3)] gives "a=1&x=2&b=3", and an empty list
     * gives "".
     */
    public String makeUrl(final ArrayList<RequestParam> params) {
        final int count = params.size();
        StringBuilder builder = new StringBuilder();


        for (int i = 0; i < count; i++) {
            final RequestParam param = params.get(i);

            if (i > 0) {
                builder.append("&");
            }

            if ("external".equals(param.getKey())) {
                builder.append(param.getValue());
            } else {
                builder.append(param.getKey() + "=" + param.getValue());
            }
        }
        return builder.toString();
    }
}
