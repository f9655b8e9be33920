// Stand-in for the AMap navigation SDK engine (com.amap.api.navi.AMapNavi, replacing the served
// jar's class, whose engine is a native library). Initialisation succeeds at once: each listener
// added gets onInitNaviSuccess. A route is computed from the start and end points (one straight
// leg, checked to lie in China's mainland range as the service requires); its result reaches the
// listeners as onCalculateRouteSuccess / onCalculateRouteFailure. startNavi() starts guidance on
// the last route (onStartNavi); no position is followed. Callbacks run on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Error code of a route whose points lie outside the service range. */
    private static final int ERROR_OUT_OF_SERVICE = 3000;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new ArrayList<>();
    private int routeId;
    private boolean routeReady;
    private int naviType = NaviType.NONE;
    private boolean innerVoice;
    private int emulatorSpeed;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance.listeners.clear();
            instance.parallelRoadListeners.clear();
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onInitNaviSuccess();
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        if (listener != null && !parallelRoadListeners.contains(listener)) {
            parallelRoadListeners.add(listener);
        }
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
        this.innerVoice = useInnerVoice;
    }

    public void setEmulatorNaviSpeed(int speed) {
        this.emulatorSpeed = speed;
    }

    /**
     * The stand-in's own strategy number: one bit per preference, plus 10 for several routes.
     */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        int strategy = (congestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0);
        return multipleRoute ? strategy + 10 : strategy;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        return calculate(from.get(0), to.get(0));
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    public boolean startNavi(final int type) {
        if (!routeReady) {
            return false;
        }
        naviType = type;
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onStartNavi(type);
            }
        });
        return true;
    }

    public void stopNavi() {
        naviType = NaviType.NONE;
    }

    /** The guidance running now (NaviType.GPS/EMULATOR), NONE when stopped. */
    public int getNaviType() {
        return naviType;
    }

    /** Whether navigation views take the walking/riding travel layout; the app never asks for it. */
    public boolean getIsNaviTravelView() {
        return false;
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return false;
        }
        final boolean inService = inChina(from) && inChina(to);
        routeReady = inService;
        final AMapCalcRouteResult result = new AMapCalcRouteResult();
        if (inService) {
            result.setErrorCode(0);
            result.setRouteid(new int[]{++routeId});
        } else {
            result.setErrorCode(ERROR_OUT_OF_SERVICE);
            result.setErrorDescription("规划点不在服务范围内");
            result.setErrorDetail("out of service range");
        }
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                if (inService) {
                    listener.onCalculateRouteSuccess(result);
                } else {
                    listener.onCalculateRouteFailure(result);
                }
            }
        });
        return true;
    }

    private static boolean inChina(NaviLatLng point) {
        return point.getLatitude() >= 3.86 && point.getLatitude() <= 53.55
                && point.getLongitude() >= 73.66 && point.getLongitude() <= 135.05;
    }
}
