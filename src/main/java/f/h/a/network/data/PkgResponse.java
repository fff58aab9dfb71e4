/*
 * Holds a package response: version, error code, package info and section count as strings, the
 * sections as a SectionList, and the raw JSON. clear empties the strings and clears the nested
 * SectionList, which also leaves that list unusable.
 */
package f.h.a.network.data;

import ad.sdk.core.AdLog;

public class PkgResponse implements Resettable {
    private String version = null;
    private String errorCode = null;
    private String packageInfo = null;
    private String sectionCount = null;
    /**
     * Null after the no-argument constructor; clear dereferences it, so set a list before calling
     * clear.
     */
    private SectionList listSection = null;
    private String json = null;

    public PkgResponse() {

    }

    /**
     * json is not a constructor argument and stays null until setJson is called.
     */
    public PkgResponse( String version, String errorCode, String packageInfo, String sectionCount, SectionList listSection) {
        setVersion(version);
        setError_code(errorCode);
        setPackage_info(packageInfo);
        setSection_count(sectionCount);
        setListSection(listSection);
        
    }

    public void clear() {
        setJson("");
        setVersion("");
        setError_code("");
        setPackage_info("");
        setSection_count("");
        // Throws NullPointerException when no list was set. SectionList.clear only empties its own
        // list and does not clear the sections it held.
        getListSection().clear();
    }

    public String getError_code() {
        return errorCode;
    }

    public String getJson() {
        return json;
    }

    public SectionList getListSection() {
        return listSection;
    }

    public String getPackage_info() {
        return packageInfo;
    }

    public String getSection_count() {
        return sectionCount;
    }

    public String getVersion() {
        return version;
    }

    public void setError_code(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setListSection(SectionList listSection) {
        this.listSection = listSection;
    }

    public void setPackage_info(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setSection_count(String sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        String data = "";
        
        if (AdLog.ISLOG) {
            data += "DataNTPkgAgList {\n";
            data += "version : " + version + "\n";
            data += "error_code : " + errorCode + "\n";
            data += "package_info : " + packageInfo + "\n";
            data += "section_count : " + sectionCount + "\n";
            // The section list is printed only when present, so toString works before a list is
            // set.
            if (listSection != null) {
                data += "listSection : " + listSection.toString() + "\n";
            }
            data += "json : " + json + "\n";
            data += "}\n";
        }
        return data;
    }
}
