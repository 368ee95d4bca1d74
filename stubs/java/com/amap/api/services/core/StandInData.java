// Stand-in (stubs/) data shared by the AMap location and search stand-ins: the device's fixed place
// (System properties amap.lat / amap.lon, default Changchun) and the known places that searches answer from
// (by default those of places.txt in the seed folder, setting ibroker.data, by default stubs/data).
package com.amap.api.services.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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

    /** A reverse geocode names the street address of the nearest known place within this many metres. */
    private static final double ADDRESS_RADIUS = 1000.0;

    private static final double EARTH_RADIUS = 6371000.0;
    private static List<PoiItem> pois;

    private StandInData() {
    }

    public static double latitude() {
        return Double.parseDouble(System.getProperty("amap.lat", "43.8171"));
    }

    public static double longitude() {
        return Double.parseDouble(System.getProperty("amap.lon", "125.3235"));
    }

    /** Replaces the known places; null brings back the shipped ones (places.txt), an empty list leaves none. */
    public static synchronized void setPois(List<PoiItem> items) {
        pois = items == null ? null : new ArrayList<PoiItem>(items);
    }

    public static synchronized List<PoiItem> pois() {
        if (pois == null) {
            pois = shipped();
        }
        return new ArrayList<PoiItem>(pois);
    }

    /** The lines of places.txt: id | latitude | longitude | name | address | district | type; # starts a comment. */
    private static List<PoiItem> shipped() {
        List<PoiItem> items = new ArrayList<PoiItem>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("ibroker.data", "stubs/data"), "places.txt"),
                    StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                items.add(new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[1]), Double.parseDouble(f[2])),
                        f[3], f[4], f[5], f[6]));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return items;
    }

    /** Whether a place's name, address or type holds the word (an empty word matches every place). */
    public static boolean matches(PoiItem item, String word) {
        return word.length() == 0
                || (item.getTitle() != null && item.getTitle().contains(word))
                || (item.getSnippet() != null && item.getSnippet().contains(word))
                || (item.type != null && item.type.contains(word));
    }

    /** The address at a point: the district and address of the nearest known place, or only the city when none is near. */
    public static String addressNear(LatLonPoint point) {
        List<PoiItem> near = poisNear(point, ADDRESS_RADIUS);
        if (near.isEmpty()) {
            return PROVINCE + CITY;
        }
        PoiItem nearest = near.get(0);
        return PROVINCE + CITY + (nearest.district == null ? "" : nearest.district)
                + (nearest.getSnippet() == null ? "" : nearest.getSnippet());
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
