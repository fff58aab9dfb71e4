/*
 * Holds one advertising id string, set once at construction and read back.
 */
package sdk.ads.api.adid.info;

public class AdIdInfo {
    private final String id;

    public AdIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
