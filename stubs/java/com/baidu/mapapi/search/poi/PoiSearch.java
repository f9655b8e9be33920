// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiSearch): nearby place search over
// the places SearchStandIn knows: those within the radius of the centre, nearest first, one page of
// them; none is "not found".
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchStandIn;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : SearchStandIn.places()) {
            // Every stored place within the radius counts, whatever the keyword; the SDK's nearby
            // search returns only places that match the keyword.
            place.distance = (int) Math.round(DistanceUtil.getDistance(option.location, place.location));
            if (place.distance <= option.radius) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingInt(PoiInfo::getDistance));
        int from = option.pageNum * option.pageCapacity;
        PoiResult result = new PoiResult();
        if (from < found.size()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.set(found.subList(from, Math.min(found.size(), from + option.pageCapacity)), option.pageNum);
        }
        SearchStandIn.answer(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
