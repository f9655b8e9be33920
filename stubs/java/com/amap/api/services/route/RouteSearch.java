// Stand-in for the AMap search SDK's route search (com.amap.api.services.route.RouteSearch and the
// query types the app uses, replacing the served jar's classes). AMap's route servers cannot be
// reached here: a route is computed from the two points, one straight step from start to target
// whose length is the great-circle distance and whose duration follows from a typical speed of the
// mode (drive 40 km/h, ride 15 km/h, walk 5 km/h). A point outside China's mainland range is
// answered with AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE, as the service does. Results reach the
// listener on the main thread, as the SDK's asynchronous calls do. Result, path and step classes
// are the jar's own.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    private static final float DRIVE_SPEED = 40f / 3.6f;
    private static final float RIDE_SPEED = 15f / 3.6f;
    private static final float WALK_SPEED = 5f / 3.6f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!inService(fromAndTo)) {
                listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE);
                return;
            }
            DriveStep step = new DriveStep();
            step.setInstruction("驾车前往终点");
            step.setRoad("");
            step.setPolyline(line(fromAndTo));
            step.setDistance(distance(fromAndTo));
            // Unlike AMap's service, which plans along roads, the single step here spans the
            // straight line between the two points. For example, points 10 km apart give 10000 /
            // (40 / 3.6) = 900 seconds by car.
            step.setDuration(distance(fromAndTo) / DRIVE_SPEED);
            DrivePath path = new DrivePath();
            fill(path, fromAndTo, DRIVE_SPEED);
            path.setSteps(new ArrayList<>(Arrays.asList(step)));
            DriveRouteResult result = new DriveRouteResult();
            result.setStartPos(fromAndTo.getFrom());
            result.setTargetPos(fromAndTo.getTo());
            result.setDriveQuery(query);
            result.setPaths(new ArrayList<>(Arrays.asList(path)));
            listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!inService(fromAndTo)) {
                listener.onRideRouteSearched(null, AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE);
                return;
            }
            RideStep step = new RideStep();
            step.setInstruction("骑行前往终点");
            step.setRoad("");
            step.setPolyline(line(fromAndTo));
            step.setDistance(distance(fromAndTo));
            step.setDuration(distance(fromAndTo) / RIDE_SPEED);
            RidePath path = new RidePath();
            fill(path, fromAndTo, RIDE_SPEED);
            path.setSteps(new ArrayList<>(Arrays.asList(step)));
            RideRouteResult result = new RideRouteResult();
            result.setStartPos(fromAndTo.getFrom());
            result.setTargetPos(fromAndTo.getTo());
            result.setRideQuery(query);
            result.setPaths(new ArrayList<>(Arrays.asList(path)));
            listener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!inService(fromAndTo)) {
                listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE);
                return;
            }
            WalkStep step = new WalkStep();
            step.setInstruction("步行前往终点");
            step.setRoad("");
            step.setPolyline(line(fromAndTo));
            step.setDistance(distance(fromAndTo));
            // Walking 1 km here takes 1000 / (5 / 3.6) = 720 seconds, whatever roads lie between
            // the points. AMap's own walk routes follow the roads instead.
            step.setDuration(distance(fromAndTo) / WALK_SPEED);
            WalkPath path = new WalkPath();
            fill(path, fromAndTo, WALK_SPEED);
            path.setSteps(new ArrayList<>(Arrays.asList(step)));
            WalkRouteResult result = new WalkRouteResult();
            result.setStartPos(fromAndTo.getFrom());
            result.setTargetPos(fromAndTo.getTo());
            result.setWalkQuery(query);
            result.setPaths(new ArrayList<>(Arrays.asList(path)));
            listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static void fill(Path path, FromAndTo fromAndTo, float speed) {
        float distance = distance(fromAndTo);
        path.setDistance(distance);
        path.setDuration((long) (distance / speed));
        path.setPolyline(line(fromAndTo));
    }

    private static List<LatLonPoint> line(FromAndTo fromAndTo) {
        return new ArrayList<>(Arrays.asList(fromAndTo.getFrom(), fromAndTo.getTo()));
    }

    private static boolean inService(FromAndTo fromAndTo) {
        return inChina(fromAndTo.getFrom()) && inChina(fromAndTo.getTo());
    }

    private static boolean inChina(LatLonPoint point) {
        return point != null && point.getLatitude() >= 3.86 && point.getLatitude() <= 53.55
                && point.getLongitude() >= 73.66 && point.getLongitude() <= 135.05;
    }

    /**
     * Great-circle distance in metres.
     */
    private static float distance(FromAndTo fromAndTo) {
        double lat1 = Math.toRadians(fromAndTo.getFrom().getLatitude());
        double lat2 = Math.toRadians(fromAndTo.getTo().getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(fromAndTo.getTo().getLongitude() - fromAndTo.getFrom().getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /**
     * The mode, passed-by points, avoided areas and road do not change a straight-line route.
     */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
