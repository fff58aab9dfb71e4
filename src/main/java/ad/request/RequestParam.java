/*
 * Holds one query parameter as a key and value that are set only in the constructor.
 * AdRequestBuilder.makeUrl writes each pair as key=value, or writes the value alone when the key
 * is "external".
 */
package ad.request;

/************************************************************************************
 * @Brief: adsdk ad requestparam 
 ************************************************************************************/

public class RequestParam {
    private String key = "";
    private String value = "";

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
