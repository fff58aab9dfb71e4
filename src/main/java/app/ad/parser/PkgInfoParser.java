/*
 * Builds a PkgResponse tree from a package-info response. The "pkginfo" object gives the top-level
 * fields, each element of its "section" array becomes a Section, and each element of a section's
 * "ad" array becomes an AdData2 in that section's AdDataList. The parser reuses one PkgResponse
 * across calls, clearing it first, and getResult returns that instance.
 */
package app.ad.parser;

import android.content.Context;

import ad.sdk.core.AdLog;

import f.h.a.network.data.AdData2;
import f.h.a.network.data.AdDataList;
import f.h.a.network.data.PkgResponse;
import f.h.a.network.data.Section;
import f.h.a.network.data.SectionList;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkgInfoParser extends JsonResponseParser {
    private	PkgResponse pkgInfo;

    @Override
    public boolean doParser(Context context, InputStream response) throws Exception {
        return stringToJsonParser(convertStreamToString(response));
    }

    @Override
    public Object getResult() {
        return pkgInfo;
    }

    /** json데이터 파싱하는 부분
     */
    public boolean stringToJsonParser(String json) throws Exception {
        if(pkgInfo == null)
            pkgInfo = new PkgResponse();
        else
            pkgInfo.clear();

        JSONObject jsonObject = new JSONObject(json);

        JSONObject objectPkginfo = getJsonObjectOrNull(jsonObject, "pkginfo");

        // The raw JSON is stored before the "pkginfo" check, so it is kept even when the method
        // returns false.
        pkgInfo.setPackage_info(json);
        if (objectPkginfo != null && !"".equals(objectPkginfo)) {
            pkgInfo.setVersion(getStringOrEmpty(objectPkginfo, "version"));
            pkgInfo.setError_code(getStringOrEmpty(objectPkginfo, "error_code"));
            pkgInfo.setSection_count(getStringOrEmpty(objectPkginfo, "section_count"));
            
            // section 파싱 시작
            JSONArray arraySection = getJsonArrayOrNull(objectPkginfo, "section");

            // A missing, null or empty "section" array still yields an empty SectionList rather
            // than null. The number of sections comes from the array length, not from
            // "section_count", which is only stored as text.
            SectionList sectionList = new SectionList();
            if(arraySection != null && arraySection.length() > 0){
                for(int i = 0, size = arraySection.length(); i < size; i++){
                    Section section = new Section();
                    JSONObject objectSection = getJsonObjectAt(arraySection, i);
                    section.setPublisher_no(getStringOrEmpty(objectSection, "publisher_no"));
                    section.setMedia_no(getStringOrEmpty(objectSection, "media_no"));
                    section.setSection_no(getStringOrEmpty(objectSection, "section_no"));
                    section.setAd_count(getStringOrEmpty(objectSection, "ad_count"));

                    // 광고 파싱 시작
                    JSONArray objectAD = getJsonArrayOrNull(objectSection, "ad");

                    // Like the section list, every section gets an AdDataList, which is empty when
                    // "ad" is absent, null or empty.
                    AdDataList adDataList = new AdDataList();
                    if (objectAD != null) {
                        int count = objectAD.length();

                        if (count > 0) {
                            for (int index = 0; index < count; index++) {
                                JSONObject item = getJsonObjectAt(objectAD, index);

                                if (item != null) {
                                    AdData2 ad = new AdData2();
                                    ad.setAd_group_no(getStringOrEmpty(item, "ad_group_no"));
                                    ad.setPkg_target(getStringOrEmpty(item, "pkg_target"));
                                    ad.setPkg_target_list(getStringOrEmpty(item, "pkg_target_list"));
                                    ad.setPkg_filter(getStringOrEmpty(item, "pkg_filter"));
                                    ad.setPkg_filter_list(getStringOrEmpty(item, "pkg_filter_list"));
                                    // A missing or JSON-null "and_yn" reads as -1 and is treated
                                    // as true. Otherwise only 1 gives true, so 0 or 2 give false.
                                    // A string like "1" is coerced by getInt, and a non-numeric
                                    // one throws.
                                    int and_yn = getIntOrDefault(item, "and_yn");
                                    if(and_yn == -1){
                                        ad.setAnd_yn(true);
                                    } else {
                                        ad.setAnd_yn(and_yn == 1 ? true : false);
                                    }

                                    adDataList.add(ad);
                                }
                            }
                        }
                    }
                    section.setListAD(adDataList);
                    sectionList.add(section);
                }
            }
            // section 파싱 끝
            pkgInfo.setListSection(sectionList);
            pkgInfo.setJson(json);
            AdLog.d(pkgInfo.toString());
            return true;
        } else {
            // Without "pkginfo", the cleared response, holding only the raw JSON, is logged and
            // false is returned.
            AdLog.d(pkgInfo.toString());
        }
        return false;
    }
}
