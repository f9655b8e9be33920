package cn.melreza.app.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import cn.melreza.app.utils.HSACoreUtils;

/**
 * The app's one location client (Baidu). Fixes go to the listeners registered here and to the
 * LocationManager, which keeps the last area code for the pages.
 */
public class LocationService {

    private static volatile LocationService instance;

    private final LocationClient client;
    private LocationManager locationManager;

    private final BDAbstractLocationListener managerListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // one fix per start; the pages ask again when they need a new one
            client.stop();
            if (locationManager != null) {
                locationManager.onLocation(location);
            }
        }
    };

    private LocationService() {
        client = new LocationClient(HSACoreUtils.getApp());
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(0);
        client.setLocOption(option);
        client.registerLocationListener(managerListener);
    }

    public static LocationService getInstance() {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    public void setLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public void start() {
        client.start();
    }

    /**
     * Asks for a fix now, also while a previous request is still running.
     */
    public void startLocation() {
        client.stop();
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
