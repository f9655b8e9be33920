package cn.melreza.app.location;

import com.baidu.location.BDLocation;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages' view of the device location: the area code of the last fix, and the pages waiting for
 * the next one.
 */
public class LocationManager {

    public interface LocationListener {
        void onLocationReceived(BDLocation location);

        default void onLocationUnavailable() {
        }
    }

    private static final LocationManager INSTANCE = new LocationManager();

    private final List<LocationListener> listeners = new ArrayList<>();
    private LocationListener locationListener;
    private String adCode;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * A fresh start: the cached area code is dropped so the next fix decides it.
     */
    public void initLocation() {
        adCode = null;
    }

    public String getAdCode() {
        return adCode;
    }

    /**
     * The one listener that follows every fix (the home page); a later call replaces it.
     */
    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    public void addListener(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
        if (locationListener == listener) {
            locationListener = null;
        }
    }

    public void onPermissionDenied() {
        for (LocationListener listener : targets()) {
            listener.onLocationUnavailable();
        }
    }

    /**
     * A fix from the location client: a usable one updates the area code and reaches every
     * listener, a failed one is reported as unavailable.
     */
    void onLocation(BDLocation location) {
        boolean usable = location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation);
        if (usable && !TextUtils.isEmpty(location.getAdCode())) {
            adCode = location.getAdCode();
        }
        for (LocationListener listener : targets()) {
            if (usable) {
                listener.onLocationReceived(location);
            } else {
                listener.onLocationUnavailable();
            }
        }
    }

    private List<LocationListener> targets() {
        List<LocationListener> targets = new ArrayList<>(listeners);
        if (locationListener != null && !targets.contains(locationListener)) {
            targets.add(locationListener);
        }
        return targets;
    }

    public void release() {
        listeners.clear();
        locationListener = null;
    }
}
