// Part of the Baidu map SDK stand-in: the Baidu search service cannot be reached from here. The
// searches know only the places that the SharedPreferences file "baidu_search_stand_in" lists (one
// entry per place: key = name, value = "lat,lng,city,address"); everything else is "not found".
// Answers come on the main thread, as the SDK's do.
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SearchStandIn {
    public static final String PREFS = "baidu_search_stand_in";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private SearchStandIn() {
    }

    public static void answer(Runnable delivery) {
        HANDLER.post(delivery);
    }

    /** The places of the setting, in no particular order. */
    public static List<PoiInfo> places() {
        List<PoiInfo> places = new ArrayList<>();
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
                String[] parts = String.valueOf(entry.getValue()).split(",", 4);
                PoiInfo place = new PoiInfo();
                place.name = entry.getKey();
                place.location = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                place.city = parts.length > 2 ? parts[2] : "";
                place.address = parts.length > 3 ? parts[3] : "";
                places.add(place);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no application or a malformed entry: nothing is known
        }
        return places;
    }
}
