// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.GeoCoder): address to point; the
// service is not reachable here, so the answer is "not found".
package com.baidu.mapapi.search.geocode;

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
        SearchStandIn.answer(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(new GeoCodeResult());
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
