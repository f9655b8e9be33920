// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiResult).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's PoiResult, no total page or place count is kept here, and getAllPoi stays null
 * when nothing is found.
 */
public class PoiResult extends SearchResult {
    private List<PoiInfo> allPoi;
    private int currentPageNum;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    void set(List<PoiInfo> allPoi, int currentPageNum) {
        this.allPoi = new ArrayList<>(allPoi);
        this.currentPageNum = currentPageNum;
    }
}
