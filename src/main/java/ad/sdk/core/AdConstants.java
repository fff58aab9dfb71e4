package ad.sdk.core;

/**
 * State shared by every banner: the device's ad id, and the ad server's address, taken from the
 * setting (system property) "ad.banner.domain".
 */
public class AdConstants {
    public static String adid = "";
    public static String DOMAIN = System.getProperty("ad.banner.domain", "https://ad.banner.example");
}
