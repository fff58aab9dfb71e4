/*
 * Wraps an ArrayList of Section behind the Resettable type; it mirrors AdDataList, casting on add
 * and remove.
 */
package f.h.a.network.data;

import ad.sdk.core.AdLog;

import java.util.ArrayList;

public class SectionList implements Resettable {
    private ArrayList<Section> sectionList = new ArrayList<Section>();

    /**
     * A non-Section item throws ClassCastException; the return value is the new size.
     */
    public int add(Resettable item) {
        sectionList.add((Section) item);
        return size();
    }

    /**
     * After clear the backing list is null, so every later call except toString throws
     * NullPointerException; the sections it held are dropped, not cleared.
     */
    @Override
    public void clear() {
        if (sectionList != null) {
            sectionList.clear();
            sectionList = null;
        }

    }

    public Resettable get(int idx) {
        return sectionList.get(idx);
    }

    public Resettable remove(int idx) {
        return sectionList.remove(idx);
    }

    public int size() {
        return sectionList.size();
    }

    public boolean remove(Resettable item) {
        return sectionList.remove((Section) item);
    }

    @Override
    public String toString() {
        String data = "";
        if (AdLog.ISLOG) {
            data += "DataListSection {\n";
            if (sectionList != null) {
                for (int i = 0; i < this.size(); i++) {
                    data += ((Section) this.get(i)).toString();
                }
            }
            data += "}\n";
        }
        return data;
    }

}
