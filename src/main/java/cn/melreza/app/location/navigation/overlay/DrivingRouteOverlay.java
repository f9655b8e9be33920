/*
 * Draws a driving path through the shared route overlay. addToMap walks each step: it puts a step
 * marker at the step's first point, then draws either the step's own line or its traffic sections.
 * After the steps come the pass-by point markers, then the start and end markers. Everything drawn
 * goes into the base class's lists, so removal and camera fitting cover it too.
 */
package cn.melreza.app.location.navigation.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.List;

/**
 * Draws a driving route: its steps as one line, or each traffic section in the colour of its
 * traffic state when colourful lines are on, plus the pass-by points.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private static final int ROUTE_COLOR = Color.parseColor("#537EDC");

    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;
    /**
     * Off by default; it is read only inside addToMap, so it must be set before drawing to have
     * any effect.
     */
    private boolean colorfulLine;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(context, aMap, start, end);
        this.drivePath = path;
        this.throughPoints = throughPoints;
    }

    /**
     * Like the colour switch, this must be set before addToMap, because step markers are decided
     * as they are drawn.
     */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean colorful) {
        this.colorfulLine = colorful;
    }

    @Override
    public void addToMap() {
        if (drivePath == null || drivePath.getSteps() == null) {
            return;
        }
        for (DriveStep step : drivePath.getSteps()) {
            addStepMarker(step.getPolyline(), step.getInstruction());
            List<TMC> tmcs = step.getTMCs();
            // Traffic sections replace the step's single line only when colours are on and the
            // step has at least one section; otherwise the whole step uses the route colour.
            if (colorfulLine && tmcs != null && !tmcs.isEmpty()) {
                for (TMC tmc : tmcs) {
                    addLine(tmc.getPolyline(), trafficColor(tmc.getStatus()));
                }
            } else {
                addLine(step.getPolyline(), ROUTE_COLOR);
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point)).title("途经点")));
            }
        }
        addStartAndEndMarker();
    }

    /**
     * Maps the traffic status text to a colour; a null status or any status not listed here falls
     * back to the plain route colour.
     */
    private static int trafficColor(String status) {
        if ("畅通".equals(status)) {
            return Color.parseColor("#3BB54A");
        } else if ("缓行".equals(status)) {
            return Color.parseColor("#F5C400");
        } else if ("拥堵".equals(status)) {
            return Color.parseColor("#E4393C");
        } else if ("严重拥堵".equals(status)) {
            return Color.parseColor("#8E0E0B");
        }
        return ROUTE_COLOR;
    }
}
