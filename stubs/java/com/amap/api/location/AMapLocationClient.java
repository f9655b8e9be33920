// Stand-in for the AMap location SDK client (com.amap.api.location.AMapLocationClient, replacing the
// served jar's class). There is no positioning here: like the Baidu stand-in, the client reports
// the location that the SharedPreferences file "baidu_location_stand_in" holds (string keys
// latitude, longitude, province, city, cityCode, district, adCode, address, poiName). Without
// latitude/longitude it reports a failed fix (error code ERROR_CODE_FAILURE_LOCATION). Reports go
// to the listeners on the main thread after startLocation(): once with a once-location option,
// otherwise again every option interval while started.
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    public static final String PREFS = "baidu_location_stand_in";

    private final Context context;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readLocation();
            if (option.isOnceLocation()) {
                started = false;
            }
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, Math.max(1000L, option.getInterval()));
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private AMapLocation readLocation() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String lat = sp.getString("latitude", null);
        String lng = sp.getString("longitude", null);
        if (lat == null || lng == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no location");
            return location;
        }
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setLocationType(AMapLocation.LOCATION_TYPE_NETWORK);
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setProvince(sp.getString("province", ""));
        location.setCity(sp.getString("city", ""));
        location.setCityCode(sp.getString("cityCode", ""));
        location.setDistrict(sp.getString("district", ""));
        location.setAdCode(sp.getString("adCode", ""));
        location.setAddress(sp.getString("address", ""));
        location.setPoiName(sp.getString("poiName", ""));
        return location;
    }
}
