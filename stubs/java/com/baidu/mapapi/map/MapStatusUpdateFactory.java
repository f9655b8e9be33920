// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null);
    }

    /** Centres on the middle of the bounds (the stand-in map does not fit a zoom to the size). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        LatLng centre = bounds == null ? null : new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        return new MapStatusUpdate(new MapStatus.Builder().target(centre).build(), bounds);
    }
}
