/*
 * Keeps the init configuration values as plain strings exactly as given, with no parsing or
 * checks, alongside the raw JSON. Fields start null except browser_for_landing, which starts
 * empty. clear sets every field, json included, to an empty string rather than null, so code
 * reading after clear sees "" instead of null, and toString prints the fields only when
 * AdLog.ISLOG is on.
 */
package f.h.a.network.data;

import ad.sdk.core.AdLog;

public class InitInfo implements Resettable {
    private String version = null;
    private String pkgTargetUse = null;
    private String pkgTargetInfoVer = null;
    private String pkgTargetPeriod = null;
    private String confPeriod = null;
    private String abInterval = null;
    private String closeLocation = null;
    private String logoLocation = null;
    private String responseTime = null;
    private String sdkUrl = null;
    private String sdkMovieUrl = null;
    private String sdkIsLog = null;
    private String bridgeVer = null;
    /**
     * Unlike the other fields this starts as an empty string, so it is only null if a caller
     * stores null.
     */
    private String browserForLanding = "";
    /**
     * Raw JSON text stored next to the separate fields; nothing in this class keeps the two in
     * step.
     */
    private String json = null;

    public InitInfo() {

    }


    /**
     * Resets all fifteen fields to empty strings, so no getter returns null after clear until a
     * setter stores one.
     */
    public void clear() {
        setVersion("");
        setPkg_target_use("");
        setPkg_target_info_ver("");
        setPkg_target_period("");
        setConf_period("");
        setAb_interval("");
        setClose_location("");
        setLogo_location("");
        setResponse_time("");
        setSdk_url("");
        setSdk_movie_url("");
        setSdk_isLog("");
        setBridge_ver("");
        setJson("");
        setBrowser_for_landing("");


    }

    /**
     * Any numeric meaning has to be parsed by the caller; this class stores text only.
     */
    public String getAb_interval() {
        return abInterval;
    }

    public String getBridge_ver() {
        return bridgeVer;
    }

    public String getBrowser_for_landing() {
        return browserForLanding;
    }

    public String getClose_location() {
        return closeLocation;
    }

    public String getConf_period() {
        return confPeriod;
    }

    public String getJson() {
        return json;
    }

    public String getLogo_location() {
        return logoLocation;
    }

    public String getPkg_target_info_ver() {
        return pkgTargetInfoVer;
    }

    public String getPkg_target_period() {
        return pkgTargetPeriod;
    }

    public String getPkg_target_use() {
        return pkgTargetUse;
    }

    public String getResponse_time() {
        return responseTime;
    }

    /**
     * Kept as text; this class does not turn it into a boolean.
     */
    public String getSdk_isLog() {
        return sdkIsLog;
    }

    public String getSdk_movie_url() {
        return sdkMovieUrl;
    }

    public String getSdk_url() {
        return sdkUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setAb_interval(String abInterval) {
        this.abInterval = abInterval;
    }

    public void setBridge_ver(String bridgeVer) {
        this.bridgeVer = bridgeVer;
    }

    /**
     * Passing null here replaces the empty default.
     */
    public void setBrowser_for_landing(String browserForLanding) {
        this.browserForLanding = browserForLanding;
    }

    public void setClose_location(String closeLocation) {
        this.closeLocation = closeLocation;
    }

    public void setConf_period(String confPeriod) {
        this.confPeriod = confPeriod;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setLogo_location(String logoLocation) {
        this.logoLocation = logoLocation;
    }

    public void setPkg_target_info_ver(String pkgTargetInfoVer) {
        this.pkgTargetInfoVer = pkgTargetInfoVer;
    }

    public void setPkg_target_period(String pkgTargetPeriod) {
        this.pkgTargetPeriod = pkgTargetPeriod;
    }

    public void setPkg_target_use(String pkgTargetUse) {
        this.pkgTargetUse = pkgTargetUse;
    }

    public void setResponse_time(String responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Stores the value as given; this setter, like every other one here, accepts null.
     */
    public void setSdk_isLog(String sdkIsLog) {
        this.sdkIsLog = sdkIsLog;
    }

    public void setSdk_movie_url(String sdkMovieUrl) {
        this.sdkMovieUrl = sdkMovieUrl;
    }

    public void setSdk_url(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }

    /**
     * Setters do no trimming or checking and store the reference they receive.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Builds the dump by concatenation only when AdLog.ISLOG is true and otherwise returns an
     * empty string, so it cannot serve as a serializer.
     */
    @Override
    public String toString() {
        String data = "";
        if (AdLog.ISLOG) {
            data += "DataNTInitInfo = {\n";
            data += "    version : " + version + "\n";
            data += "    pkg_target_use : " + pkgTargetUse + "\n";
            data += "    pkg_target_info_ver : " + pkgTargetInfoVer + "\n";
            data += "    pkg_target_period : " + pkgTargetPeriod + "\n";
            data += "    conf_period : " + confPeriod + "\n";
            data += "    ab_interval : " + abInterval + "\n";
            data += "    close_location : " + closeLocation + "\n";
            data += "    logo_location : " + logoLocation + "\n";
            data += "    response_time : " + responseTime + "\n";
            data += "    sdk_url : " + sdkUrl + "\n";
            data += "    sdk_movie_url : " + sdkMovieUrl + "\n";
            data += "    sdk_isLog : " + sdkIsLog + "\n";
            data += "    bridge_ver : " + bridgeVer + "\n";
            data += "    browser_for_landing : " + browserForLanding + "\n";
            data += "    json : " + json + "\n";
            data += "} \n";
        }
        return data;

    }
}
