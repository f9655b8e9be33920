/*
 * Holds what every route overlay shares: the start and end points converted to map coordinates,
 * and lists of each polyline and marker that subclasses add through addLine, addStepMarker and
 * addStartAndEndMarker. Because everything drawn is recorded there, removeFromMap can take it all
 * off the map and zoomToSpan can fit the camera to it. zoomToSpan only covers the lines once
 * addToMap has run.
 */
package cn.melreza.app.location.navigation.overlay;

import android.content.Context;

import cn.melreza.app.base.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * What the route overlays share: the start and end markers, the drawn lines and step markers, and
 * the camera fitted to them.
 */
abstract class RouteOverlay {
    static final float LINE_WIDTH = 18f;

    protected final Context context;
    protected final AMap aMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    protected final List<Polyline> lines = new ArrayList<>();
    protected final List<Marker> markers = new ArrayList<>();
    /**
     * Checked by addStepMarker at draw time; turning it off after addToMap leaves markers already
     * drawn in place.
     */
    protected boolean nodeIconVisible = true;

    RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    public abstract void addToMap();

    public void removeFromMap() {
        for (Polyline line : lines) {
            line.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the lists after removal lets addToMap be called again without removing stale
        // objects a second time.
        lines.clear();
        markers.clear();
    }

    /**
     * Moves the camera so the whole route shows.
     */
    public void zoomToSpan() {
        // toLatLng gives null for a null point, so a missing start or end skips the camera move.
        if (startPoint == null || endPoint == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(startPoint).include(endPoint);
        for (Polyline line : lines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        // Fits the bounds of the start, end and every line point, with 50 pixels of padding to the
        // map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    protected void addStartAndEndMarker() {
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_me))));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_mark))));
    }

    protected void addLine(List<LatLonPoint> points, int color) {
        // A null or empty point list adds nothing, so a step without geometry leaves no empty
        // polyline in the list.
        if (points == null || points.isEmpty()) {
            return;
        }
        PolylineOptions options = new PolylineOptions().width(LINE_WIDTH).color(color);
        for (LatLonPoint point : points) {
            options.add(toLatLng(point));
        }
        lines.add(aMap.addPolyline(options));
    }

    /**
     * A marker at the start of a step, titled with its instruction, when node icons are shown.
     */
    protected void addStepMarker(List<LatLonPoint> polyline, String instruction) {
        if (!nodeIconVisible || polyline == null || polyline.isEmpty()) {
            return;
        }
        markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(polyline.get(0))).title(instruction)));
    }

    /**
     * Null maps to null rather than throwing, so the constructor accepts missing points and
     * zoomToSpan has to check for them.
     */
    static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }
}
