/*
 * Holds one ad group's package targeting data: raw target and filter strings plus caret-separated
 * lists that the setters split into arrays as they are stored. Each raw list string and its parsed
 * array are kept side by side, the array being updated only when a non-empty list string arrives,
 * and clear resets both along with the and flag.
 */
package f.h.a.network.data;

import ad.sdk.core.AdLog;

public class AdData2 implements Resettable {
    private String adGroupNo = null;
    private String pkgTarget = null;
    private String pkgTargetList = null;
    private String pkgFilter = null;
    private String pkgFilterList = null;

    private String pkgTargetArray[];
    private String pkgFilterArray[];

    /**
     * Defaults to true, both here and after clear.
     */
    private boolean andYn = true;

    /**
     * Escaped regex for a literal caret, since an unescaped ^ would only match the start of the
     * input.
     */
    private String splitRegex = "\\^";

    /**
     * Setting the lists through the string setters here also fills the parsed arrays.
     */
    public AdData2(String adGroupNo, String pkgTarget, String pkgTargetList, String pkgFilter, String pkgFilterList,
                   boolean andYn) {
        setAd_group_no(adGroupNo);
        setPkg_target(pkgTarget);
        setPkg_target_list(pkgTargetList);
        setPkg_filter(pkgFilter);
        setPkg_filter_list(pkgFilterList);
        setAnd_yn(andYn);
    }

    public AdData2() {

    }

    /**
     * Passing "" to the list setters leaves the parsed arrays untouched, so the arrays are
     * reset to null here as well.
     */
    public void clear() {
        setAd_group_no("");
        setPkg_target("");
        setPkg_target_list("");
        setPkg_filter("");
        setPkg_filter_list("");
        setPkgTargetList(null);
        setPkgFilterList(null);
        setAnd_yn(true);
    }

    public String getAd_group_no() {
        return adGroupNo;
    }

    /**
     * Returns the split array; the similarly named getPkg_filter_list returns the raw
     * caret-separated string.
     */
    public String[] getPkgFilterList() {
        return pkgFilterArray;
    }

    public String[] getPkgTargetList() {
        return pkgTargetArray;
    }

    public String getPkg_filter() {
        return pkgFilter;
    }

    public String getPkg_filter_list() {
        return pkgFilterList;
    }

    public String getPkg_target() {
        return pkgTarget;
    }

    public String getPkg_target_list() {
        return pkgTargetList;
    }

    public boolean isAnd_yn() {
        return andYn;
    }

    public void setAd_group_no(String adGroupNo) {
        this.adGroupNo = adGroupNo;
    }

    public void setAnd_yn(boolean andYn) {
        this.andYn = andYn;
    }

    /**
     * Replaces the array without touching the raw string, so the two can disagree if this is
     * called directly.
     */
    public void setPkgFilterList(String arrayPkgFilter[]) {
        this.pkgFilterArray = arrayPkgFilter;
    }

    public void setPkgTargetList(String arrayPkgTarget[]) {
        this.pkgTargetArray = arrayPkgTarget;
    }

    public void setPkg_filter(String pkgFilter) {
        this.pkgFilter = pkgFilter;
    }

    /**
     * Null or empty keeps the previous array. Example: "a^b^c" gives [a, b, c], and because split
     * drops trailing empties, "a^b^" gives [a, b].
     */
    public void setPkg_filter_list(String pkgFilterList) {
        this.pkgFilterList = pkgFilterList;

        if (this.pkgFilterList != null && !"".equals(this.pkgFilterList)) {
            setPkgFilterList(this.pkgFilterList.split(splitRegex));
        }
    }

    public void setPkg_target(String pkgTarget) {
        this.pkgTarget = pkgTarget;
    }

    /**
     * Same rule as the filter list: an empty string leaves any earlier target array in place.
     */
    public void setPkg_target_list(String pkgTargetList) {
        this.pkgTargetList = pkgTargetList;

        if (this.pkgTargetList != null && !"".equals(this.pkgTargetList)) {
            setPkgTargetList(this.pkgTargetList.split(splitRegex));
        }
    }

    /**
     * Returns an empty string unless AdLog.ISLOG is set.
     */
    @Override
    public String toString() {
        String data = "";

        if (AdLog.ISLOG) {
            data += "DataAD{\n";
            data += "ad_group_no : " + adGroupNo + "\n";
            data += "pkg_target : " + pkgTarget + "\n";
            data += "pkg_target_list : " + pkgTargetList + "\n";
            data += "pkg_filter : " + pkgFilter + "\n";
            data += "pkg_filter_list : " + pkgFilterList + "\n";
            data += "and_yn : " + andYn + "\n";
            data += "}\n";
        }
        return data;
    }
}
