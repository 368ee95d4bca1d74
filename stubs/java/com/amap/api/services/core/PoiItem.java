// Stand-in (stubs/) for the AMap search SDK's place of interest: an id, a point, a title and an address line; the
// known places (StandInData) also carry their district and type, which only the stand-in's searches read.
package com.amap.api.services.core;

public class PoiItem {
    private final String id;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    final String district;
    final String type;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this(id, point, title, snippet, null, null);
    }

    PoiItem(String id, LatLonPoint point, String title, String snippet, String district, String type) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.district = district;
        this.type = type;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The callers show a place by its toString(), so this is the title. */
    @Override
    public String toString() {
        return title;
    }
}
