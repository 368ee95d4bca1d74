// Stand-in (stubs/) data shared by the AMap location and search stand-ins: the device's fixed place
// (System properties amap.lat / amap.lon, default Changchun) and the known places that searches answer from.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInData {
    public static final String PROVINCE = "吉林省";
    public static final String CITY = "长春市";
    public static final String CITY_CODE = "0431";
    public static final String AD_CODE = "220100";
    public static final String DISTRICT = "朝阳区";
    public static final String STREET = "人民大街";
    public static final String ADDRESS = PROVINCE + CITY + DISTRICT + STREET;
    public static final String POI_NAME = STREET;

    private static final double EARTH_RADIUS = 6371000.0;
    private static final List<PoiItem> POIS = new ArrayList<PoiItem>();

    private StandInData() {
    }

    public static double latitude() {
        return Double.parseDouble(System.getProperty("amap.lat", "43.8171"));
    }

    public static double longitude() {
        return Double.parseDouble(System.getProperty("amap.lon", "125.3235"));
    }

    /** The one way to fill the known places (empty by default); null or an empty list clears them. */
    public static synchronized void setPois(List<PoiItem> pois) {
        POIS.clear();
        if (pois != null) {
            POIS.addAll(pois);
        }
    }

    public static synchronized List<PoiItem> pois() {
        return new ArrayList<PoiItem>(POIS);
    }

    /** The known places within radius metres of center, nearest first. */
    public static List<PoiItem> poisNear(final LatLonPoint center, double radius) {
        List<PoiItem> near = new ArrayList<PoiItem>();
        for (PoiItem item : pois()) {
            if (distance(center, item.getLatLonPoint()) <= radius) {
                near.add(item);
            }
        }
        sortByDistance(near, center);
        return near;
    }

    public static void sortByDistance(List<PoiItem> items, final LatLonPoint center) {
        Collections.sort(items, new java.util.Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(distance(center, a.getLatLonPoint()), distance(center, b.getLatLonPoint()));
            }
        });
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
