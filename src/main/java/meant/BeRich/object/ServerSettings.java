/*
 * Holds one set of server settings as seven strings and two longs, with a getter and setter for
 * each. It declares no constructor, so the implicit no-argument one creates it with null strings
 * and zero numbers.
 */
package meant.BeRich.object;

public class ServerSettings {
    /**
     * Package-private, so classes in meant.BeRich.object can read and write these fields without
     * the accessors.
     */
    String version, change, noticeCode, noticeURL, ribbonEvent, popupEventId, popupEventBanner;
    /**
     * These are primitive longs, so a setting that was never set reads as 0, not null.
     */
    long ribbonCool, authUpload;

    public long getAuthUpload() {
        return authUpload;
    }

    public String getChange() {
        return change;
    }

    public String getNoticeCode() {
        return noticeCode;
    }

    public String getNoticeURL() {
        return noticeURL;
    }

    public String getPopupEventBanner() {
        return popupEventBanner;
    }

    public String getPopupEventId() {
        return popupEventId;
    }

    public long getRibbonCool() {
        return ribbonCool;
    }

    public String getRibbonEvent() {
        return ribbonEvent;
    }

    public String getVersion() {
        return version;
    }

    public void setAuthUpload(long authUpload) {
        this.authUpload = authUpload;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setNoticeCode(String noticeCode) {
        this.noticeCode = noticeCode;
    }

    public void setNoticeURL(String noticeURL) {
        this.noticeURL = noticeURL;
    }

    public void setPopupEventBanner(String popupEventBanner) {
        this.popupEventBanner = popupEventBanner;
    }

    public void setPopupEventId(String popupEventId) {
        this.popupEventId = popupEventId;
    }

    public void setRibbonCool(long ribbonCool) {
        this.ribbonCool = ribbonCool;
    }

    public void setRibbonEvent(String ribbonEvent) {
        this.ribbonEvent = ribbonEvent;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
