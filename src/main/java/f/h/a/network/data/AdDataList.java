/*
 * Wraps an ArrayList of AdData2 behind the Resettable type, casting on add and remove.
 */
package f.h.a.network.data;

import ad.sdk.core.AdLog;

import java.util.ArrayList;

public class AdDataList implements Resettable {
    private ArrayList<AdData2> adList = new ArrayList<AdData2>();

    /**
     * Throws ClassCastException for any Resettable that is not an AdData2; returns the size after
     * adding, for example 1 for the first item.
     */
    public int add(Resettable item) {
        adList.add((AdData2) item);
        return size();
    }

    /**
     * Nulls the backing list, so after clear any add, get, remove or size call throws
     * NullPointerException; only toString still works.
     */
    @Override
    public void clear() {
        if (adList != null) {
            adList.clear();
            adList = null;
        }

    }

    public Resettable get(int idx) {
        return adList.get(idx);
    }

    public Resettable remove(int idx) {
        return adList.remove(idx);
    }

    public int size() {
        return adList.size();
    }

    public boolean remove(Resettable item) {
        return adList.remove((AdData2) item);
    }

    @Override
    public String toString() {
        String data = "";
        if (AdLog.ISLOG) {
            data += "DataListAD {\n";
            if (adList != null) {
                for (int i = 0; i < this.size(); i++) {
                    data += ((AdData2) this.get(i)).toString();
                }
            }
            data += "}\n";
        }
        return data;
    }
}
