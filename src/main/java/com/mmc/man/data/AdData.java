package com.mmc.man.data;

/**
 * One ad placement as the app describes it to the banner SDK: where it belongs (publisher, media,
 * section), its area in dp, and what the app tells about its user. The ids are handed on as
 * strings, e.g. publisher 100 gives "100".
 */
public class AdData {
    private String id = "";
    private String apiMode = "";
    private int publisher;
    private int media;
    private int section;
    private String storeUrl = "";
    private String appId = "";
    private String appName = "";
    private int adAreaWidth;
    private int adAreaHeight;
    private String userGender = "";
    private String userAge = "";
    private String account = "";
    private String userEmail = "";
    private int userAgeLevel;

    /**
     * apiMode "1" is a banner, "2" an interstitial, "3" and "4" video.
     */
    public void major(String id, String apiMode, int publisher, int media, int section, String storeUrl,
                      String appId, String appName, int width, int height) {
        this.id = id;
        this.apiMode = apiMode;
        this.publisher = publisher;
        this.media = media;
        this.section = section;
        this.storeUrl = storeUrl;
        this.appId = appId;
        this.appName = appName;
        this.adAreaWidth = width;
        this.adAreaHeight = height;
    }

    /**
     * gender "1" male, "2" female, "" not told.
     */
    public void minor(String gender, String age, String userId, String email) {
        this.userGender = gender;
        this.userAge = age;
        this.account = userId;
        this.userEmail = email;
    }

    /**
     * An ad can be asked for only with its publisher, media and section ids and an area.
     */
    public boolean passCheck() {
        return publisher > 0 && media > 0 && section > 0 && adAreaWidth > 0 && adAreaHeight > 0;
    }

    public String getId() {
        return id;
    }

    public String getApiMode() {
        return apiMode;
    }

    public String getPublisher() {
        return String.valueOf(publisher);
    }

    public String getMedia() {
        return String.valueOf(media);
    }

    public String getSection() {
        return String.valueOf(section);
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAdAreaWidth() {
        return adAreaWidth;
    }

    public void setAdAreaWidth(int adAreaWidth) {
        this.adAreaWidth = adAreaWidth;
    }

    public int getAdAreaHeight() {
        return adAreaHeight;
    }

    public void setAdAreaHeight(int adAreaHeight) {
        this.adAreaHeight = adAreaHeight;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getAccount() {
        return account;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getUserAgeLevel() {
        return userAgeLevel;
    }

    public void setUserAgeLevel(int userAgeLevel) {
        this.userAgeLevel = userAgeLevel;
    }

    /** "1": the ad sits in the app's own layout. */
    public String getIsInLayout() {
        return "1";
    }

    public String isPopup() {
        return "0";
    }

    /** "1" would send the device's position; the app gives none. */
    public String isLocation() {
        return "0";
    }

    /** "1" would send the network and operator codes; the app gives none. */
    public String isReadPhone() {
        return "0";
    }

    public String isNativeAssetModule() {
        return "0";
    }

    public String getKeyword() {
        return "";
    }

    public String getvCode() {
        return "";
    }

    public String getvCategory() {
        return "";
    }

    public String getExternal() {
        return "";
    }

    /** "dev" would send the requests to the development host; the app uses the ad server. */
    public String getRequestmode() {
        return "";
    }
}
