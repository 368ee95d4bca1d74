/*
 * Serves both as one area entry, a title paired with an area code, and as the source of a fixed
 * area list. getRetrievalAreas builds a new list of 11 entries on every call, stores it in
 * retrievalAreas and returns it. Each caller therefore gets its own list, always in the same
 * order.
 */
package com.sylatec.ibroker.model;

import java.util.ArrayList;
import java.util.List;

public class RetrievalArea {
    String areaCode;
    String titles;

    public RetrievalArea() {
    }

    /**
     * Takes the title first and the area code second, which is the reverse of the field
     * declaration order.
     */
    public RetrievalArea(String titles, String areaCode) {
        this.titles = titles;
        this.areaCode = areaCode;
    }

    public String getTitles() {
        return titles;
    }

    public String getAreaCode() {
        return areaCode;
    }

    List<RetrievalArea> retrievalAreas;

    public List<RetrievalArea> getRetrievalAreas() {
        retrievalAreas = new ArrayList<>();
        // Entries created here are plain title-and-code pairs. Their own retrievalAreas field
        // stays null until getRetrievalAreas is called on them.
        retrievalAreas.add(new RetrievalArea("南关区", "00000000-0000-0000-0010-000000000001"));
        retrievalAreas.add(new RetrievalArea("宽城区", "00000000-0000-0000-0010-000000000002"));
        retrievalAreas.add(new RetrievalArea("朝阳区", "00000000-0000-0000-0010-000000000003"));
        retrievalAreas.add(new RetrievalArea("二道区", "00000000-0000-0000-0010-000000000004"));
        retrievalAreas.add(new RetrievalArea("绿园区", "00000000-0000-0000-0010-000000000005"));
        retrievalAreas.add(new RetrievalArea("双阳区", "00000000-0000-0000-0010-000000000006"));
        retrievalAreas.add(new RetrievalArea("净月区", "00000000-0000-0000-0010-000000000007"));
        retrievalAreas.add(new RetrievalArea("高新区", "00000000-0000-0000-0010-0000000000012"));
        retrievalAreas.add(new RetrievalArea("高新北", "00000000-0000-0000-0010-0000000000013"));
        retrievalAreas.add(new RetrievalArea("汽开区", "00000000-0000-0000-0010-0000000000014"));
        retrievalAreas.add(new RetrievalArea("经开区", "00000000-0000-0000-0010-0000000000015"));
        return retrievalAreas;
    }
}
