/*
 * Draws a riding path through the shared route overlay: for each step, a marker at its first point
 * when node icons are on and a line in this overlay's colour, then the start and end markers.
 */
package cn.melreza.app.location.navigation.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * Draws a riding route: one line and one marker per step.
 */
public class RideRouteOverlay extends RouteOverlay {
    private static final int ROUTE_COLOR = Color.parseColor("#9B59B6");

    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.ridePath = path;
    }

    @Override
    public void addToMap() {
        // A missing path or step list draws nothing at all, not even the start and end markers.
        if (ridePath == null || ridePath.getSteps() == null) {
            return;
        }
        for (RideStep step : ridePath.getSteps()) {
            addStepMarker(step.getPolyline(), step.getInstruction());
            addLine(step.getPolyline(), ROUTE_COLOR);
        }
        addStartAndEndMarker();
    }
}
