// Stand-in (stubs/) for the AMap search SDK's place search: answers on the main looper with the known places
// (StandInData) whose name, address or type holds the keyword and the category, and that lie within the bound, if one
// is set.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /** A keyword, a category and a city; an empty keyword or category matches every place. */
    public static class Query {
        final String keyword;
        final String category;

        /**
         * The city is ignored here, so places anywhere can match, whereas in AMap the city limits
         * the search.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.category = category == null ? "" : category.trim();
        }
    }

    /** A circle around a point; the places found are sorted nearest first when distanceSort is set. */
    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem item : StandInData.pois()) {
            if (StandInData.matches(item, query.keyword) && StandInData.matches(item, query.category) && inBound(item)) {
                found.add(item);
            }
        }
        if (bound != null && bound.distanceSort) {
            StandInData.sortByDistance(found, bound.center);
        }
        final PoiResult result = new PoiResult(query, found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private boolean inBound(PoiItem item) {
        return bound == null || StandInData.distance(bound.center, item.getLatLonPoint()) <= bound.radius;
    }
}
