/*
 * Turns an init response body into an InitInfo object. doParser reads the whole stream into a
 * string, and stringToJsonParser copies each field of the "init_info" object into one InitInfo
 * that this parser keeps and reuses across calls. getResult hands back that same instance, so it
 * only holds data after doParser has run, and a later parse overwrites what an earlier caller
 * received.
 */
package app.ad.parser;

import android.content.Context;

import ad.sdk.core.AdLog;

import f.h.a.network.data.InitInfo;

import java.io.InputStream;

import org.json.JSONObject;

public class InitInfoParser extends JsonResponseParser {
    private InitInfo initInfo;

    @Override
    public boolean doParser(Context context, InputStream response) throws Exception {
        return stringToJsonParser(convertStreamToString(response));
    }

    @Override
    public Object getResult() {
        return initInfo;
    }

    /**
     * json데이터 파싱하는 부분
     */
    public boolean stringToJsonParser(String json) throws Exception {
        // Because the instance is reused through clear(), a failed parse still leaves getResult
        // returning an emptied InitInfo rather than null.
        if (initInfo == null) {
            initInfo = new InitInfo();
        } else {
            initInfo.clear();
        }
        // Malformed text makes the JSONObject constructor throw JSONException, which passes out of
        // doParser to NetworkRequest.process, where it becomes a failure callback.
        JSONObject jsonObject = new JSONObject(json);

        JSONObject objectInitinfo = getJsonObjectOrNull(jsonObject, "init_info");
        // A missing or JSON-null "init_info" gives false. Inside it, each absent or null field is
        // stored as an empty string.
        if (objectInitinfo != null) {
            initInfo.setVersion(getStringOrEmpty(objectInitinfo, "version"));
            initInfo.setPkg_target_use(getStringOrEmpty(objectInitinfo, "pkg_target_use"));
            initInfo.setPkg_target_info_ver(getStringOrEmpty(objectInitinfo, "pkg_target_info_ver"));
            initInfo.setPkg_target_period(getStringOrEmpty(objectInitinfo, "pkg_target_period"));
            initInfo.setConf_period(getStringOrEmpty(objectInitinfo, "conf_period"));
            initInfo.setAb_interval(getStringOrEmpty(objectInitinfo, "ab_interval"));
            initInfo.setClose_location(getStringOrEmpty(objectInitinfo, "close_location"));
            initInfo.setLogo_location(getStringOrEmpty(objectInitinfo, "logo_location"));
            initInfo.setResponse_time(getStringOrEmpty(objectInitinfo, "response_time"));
            initInfo.setSdk_url(getStringOrEmpty(objectInitinfo, "sdk_url"));
            initInfo.setSdk_movie_url(getStringOrEmpty(objectInitinfo, "sdk_movie_url"));
            initInfo.setSdk_isLog(getStringOrEmpty(objectInitinfo, "sdk_isLog"));
            initInfo.setBridge_ver(getStringOrEmpty(objectInitinfo, "bridge_ver"));
            String browser_for_landing = getStringOrEmpty(objectInitinfo, "browser_for_landing");
            initInfo.setBrowser_for_landing(browser_for_landing);
            initInfo.setJson(json);
            AdLog.d(initInfo.toString());
            return true;
        }
        return false;
    }
}
