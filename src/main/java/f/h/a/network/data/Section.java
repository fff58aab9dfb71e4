/*
 * Describes one ad section: its publisher, media and section numbers, an ad count kept as a
 * string, and the section's AdDataList.
 */
package f.h.a.network.data;

import ad.sdk.core.AdLog;

public class Section implements Resettable {
    private String publisherNo = null;
    private String mediaNo = null;
    private String sectionNo = null;
    /**
     * A string copied from input; it is not checked against the size of listAD.
     */
    private String adCount = null;
    private AdDataList listAD = null;

    /**
     * Stores the given AdDataList by reference; null is allowed, and both clear and toString
     * handle it.
     */
    public Section( String PublisherNo, String MediaNo, String SectionNo, String AdCount, AdDataList listAD) {
            setPublisher_no(PublisherNo);
            setMedia_no(MediaNo);
            setSection_no(SectionNo);
            setAd_count(AdCount);
            setListAD(listAD);

    }

    public Section() {

    }

    /**
     * Unlike PkgResponse.clear, this tolerates a null ad list. Clearing the list nulls its backing
     * storage, so the same AdDataList cannot be reused afterwards.
     */
    public void clear() {
        setPublisher_no("");
        setMedia_no("");
        setSection_no("");
        setAd_count("");
        if (getListAD() != null) {
            getListAD().clear();
        }
    }

    public String getAd_count() {
        return adCount;
    }

    public AdDataList getListAD() {
        return listAD;
    }

    public String getMedia_no() {
        return mediaNo;
    }

    public String getPublisher_no() {
        return publisherNo;
    }

    public String getSection_no() {
        return sectionNo;
    }

    public void setAd_count(String adCount) {
        this.adCount = adCount;
    }

    public void setListAD(AdDataList listAD) {
        this.listAD = listAD;
    }

    public void setMedia_no(String mediaNo) {
        this.mediaNo = mediaNo;
    }

    public void setPublisher_no(String publisherNo) {
        this.publisherNo = publisherNo;
    }

    public void setSection_no(String sectionNo) {
        this.sectionNo = sectionNo;
    }

    @Override
    public String toString() {
        String data = "";
        if (AdLog.ISLOG) {
            data += "DataSection {\n";
            data += "publisher_no : " + publisherNo + "\n";
            data += "media_no : " + mediaNo + "\n";
            data += "section_no : " + sectionNo + "\n";
            data += "ad_count : " + adCount + "\n";
            // Ads are included only when the list is set, and the nested dump is also empty unless
            // ISLOG is on.
            if (getListAD() != null) {

                data += "listAD : " + getListAD().toString() + "\n";

            }
            data += "}\n";
        }
        return data;
    }
}
