// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.GeoCoder): address to point over
// the places SearchStandIn knows (same address, and same city when one is given); none is "not
// found".
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchStandIn;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        GeoCodeResult result = new GeoCodeResult();
        for (PoiInfo place : SearchStandIn.places()) {
            if (place.address.equals(option.address)
                    && (option.city == null || option.city.isEmpty() || option.city.equals(place.city))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.setLocation(place.location);
            }
        }
        SearchStandIn.answer(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
