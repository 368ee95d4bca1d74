// Stand-in (stubs/) for the AMap location SDK's client, a device: startLocation() reports one fix (error code 0)
// at the fixed place (System properties amap.lat / amap.lon, default Changchun), posted on the main looper; with
// System property amap.error set to a non-zero code, it reports that error and no place instead (location off).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInData;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean pending;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (listener != null) {
                listener.onLocationChanged(fix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Posts one fix; a second start before it arrives changes nothing. */
    public void startLocation() {
        if (!pending) {
            pending = true;
            handler.post(report);
        }
    }

    /** A fix not delivered yet is dropped. */
    public void stopLocation() {
        handler.removeCallbacks(report);
        pending = false;
    }

    public void onDestroy() {
        stopLocation();
    }

    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = Integer.getInteger("amap.error", 0);
        if (location.errorCode != 0) {
            location.errorInfo = "定位失败";
            return location;
        }
        location.setLatitude(StandInData.latitude());
        location.setLongitude(StandInData.longitude());
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.city = StandInData.CITY;
        location.cityCode = StandInData.CITY_CODE;
        location.adCode = StandInData.AD_CODE;
        location.address = StandInData.ADDRESS;
        location.poiName = StandInData.POI_NAME;
        return location;
    }
}
