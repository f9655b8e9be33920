/*
 * Draws a walking path through the shared route overlay: for each step, a marker at its first
 * point when node icons are on and a line in this overlay's colour, then the start and end
 * markers.
 */
package cn.melreza.app.location.navigation.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * Draws a walking route: one line and one marker per step.
 */
public class WalkRouteOverlay extends RouteOverlay {
    private static final int ROUTE_COLOR = Color.parseColor("#6DB74D");

    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.walkPath = path;
    }

    @Override
    public void addToMap() {
        // A missing path or step list draws nothing at all, not even the start and end markers.
        if (walkPath == null || walkPath.getSteps() == null) {
            return;
        }
        for (WalkStep step : walkPath.getSteps()) {
            addStepMarker(step.getPolyline(), step.getInstruction());
            addLine(step.getPolyline(), ROUTE_COLOR);
        }
        addStartAndEndMarker();
    }
}
