package ad.sdk.core;

/**
 * Holds browser_for_landing from the init info.
 */
public class BrowserUtil {
    public static String TEMP_BROWSERINFO = "";
}
