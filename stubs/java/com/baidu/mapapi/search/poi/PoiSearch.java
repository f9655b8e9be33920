// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiSearch): nearby place search; the
// service is not reachable here, so the answer is "not found".
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchStandIn;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        SearchStandIn.answer(() -> {
            if (listener != null) {
                listener.onGetPoiResult(new PoiResult());
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
