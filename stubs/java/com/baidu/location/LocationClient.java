// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). There is no positioning
// here: the client reports the location that the SharedPreferences file "baidu_location_stand_in"
// holds (string keys latitude, longitude, province, city, cityCode, district, adCode, address,
// poiName, poiTags). Without latitude/longitude it reports a failed fix (locType 62). Reports go to
// the listeners on the main thread after start(), again every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PREFS = "baidu_location_stand_in";

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readLocation() {
        SharedPreferences sp = device().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        BDLocation location = new BDLocation();
        String lat = sp.getString("latitude", null);
        String lng = sp.getString("longitude", null);
        if (lat == null || lng == null) {
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setAddress(sp.getString("province", null), sp.getString("city", null), sp.getString("cityCode", null),
                sp.getString("district", null), sp.getString("adCode", null), sp.getString("address", null));
        location.setPoiRegion(new PoiRegion(sp.getString("poiName", ""), sp.getString("poiTags", "")));
        return location;
    }

    /**
     * The setting is the device's: it is read through the running application, since under a
     * test host every test has a new application while the app keeps one client for the process.
     */
    private Context device() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException e) {
            // no running application: the one the client was made with
        }
        return context;
    }
}
