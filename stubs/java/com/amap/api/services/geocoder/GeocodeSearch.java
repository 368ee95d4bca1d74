// Stand-in (stubs/) for the AMap search SDK's geocoder: answers a reverse geocode for a point, on the main looper, with
// the address of the nearest known place (the fixed city alone where none is near), the fixed city and the known places
// within the query radius.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInData;

public class GeocodeSearch {
    public static final String AMAP = "amap";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * This always answers CODE_AMAP_SUCCESS from the known places, whereas AMap asks its online
     * service and can report errors.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeAddress address = new RegeocodeAddress(StandInData.addressNear(query.getPoint()), StandInData.CITY,
                StandInData.poisNear(query.getPoint(), query.radius));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
