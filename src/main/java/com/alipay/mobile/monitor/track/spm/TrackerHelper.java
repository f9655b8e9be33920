package com.alipay.mobile.monitor.track.spm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the order in which tracked pages were opened, to tell a return to the previous page
 * (back) or to an older one (multi-step back) from a new page, and keeps the params each page was
 * opened with: the chInfo and laninfo extras of an activity's intent, read when the page is created
 * and parsed on the next page start. The opening params are {"chinfo": chInfo}.
 */
public class TrackerHelper {
    private static final String TAG = "TrackerHelper";
    public static final TrackerHelper instance = new TrackerHelper();

    public static class TrackerParams {
        public String pageParams;
        public String chInfo;
        public String lanInfo;
    }

    private final List<String> pageStack = new ArrayList<>();
    private final Map<String, Bundle> pendingExtras = new HashMap<>();
    private final Map<String, TrackerParams> trackerParams = new HashMap<>();

    private TrackerHelper() {
    }

    public synchronized void onPageCreate(Object view, String pageKey, PageInfo pageInfo) {
        if (pageKey == null) {
            return;
        }
        pageStack.remove(pageKey);
        pageStack.add(pageKey);
        if (view instanceof Activity) {
            Intent intent = ((Activity) view).getIntent();
            if (intent != null && intent.getExtras() != null) {
                pendingExtras.put(pageKey, new Bundle(intent.getExtras()));
            }
        }
    }

    /** Parses the opening extras of the pages created since the last call into their params. */
    public synchronized void parseTraceParams() {
        for (Map.Entry<String, Bundle> entry : pendingExtras.entrySet()) {
            Bundle extras = entry.getValue();
            String chInfo = extras.getString("chInfo");
            if (chInfo == null) {
                chInfo = extras.getString("chinfo");
            }
            String lanInfo = extras.getString("laninfo");
            if (TextUtils.isEmpty(chInfo) && TextUtils.isEmpty(lanInfo)) {
                continue;
            }
            TrackerParams params = new TrackerParams();
            params.chInfo = chInfo;
            params.lanInfo = lanInfo;
            if (!TextUtils.isEmpty(chInfo)) {
                JSONObject json = new JSONObject();
                json.put("chinfo", chInfo);
                params.pageParams = json.toJSONString();
            }
            trackerParams.put(entry.getKey(), params);
            LoggerFactory.getTraceLogger().info(TAG, "page " + entry.getKey() + " opened with chInfo " + chInfo);
        }
        pendingExtras.clear();
    }

    public synchronized TrackerParams getTrackerParams(String pageKey) {
        if (pendingExtras.containsKey(pageKey)) {
            parseTraceParams();
        }
        return trackerParams.get(pageKey);
    }

    public synchronized void removeTrackerParams(String pageKey) {
        trackerParams.remove(pageKey);
        pendingExtras.remove(pageKey);
        pageStack.remove(pageKey);
    }

    /** True when the page is the one opened just before the page on top. */
    public synchronized boolean checkIsPageBack(Object view, String pageKey) {
        int idx = pageStack.lastIndexOf(pageKey);
        return idx >= 0 && idx == pageStack.size() - 2;
    }

    /** True when the page was opened before the one just under the top. */
    public synchronized boolean checkIsMultistepBack(Object view) {
        int idx = pageStack.lastIndexOf(SpmUtils.getViewKey(view));
        return idx >= 0 && idx < pageStack.size() - 2;
    }

    /** The page is on top again: the pages opened after it are closed. */
    public synchronized void onPageResume(Object view) {
        int idx = pageStack.lastIndexOf(SpmUtils.getViewKey(view));
        if (idx < 0) {
            return;
        }
        while (pageStack.size() > idx + 1) {
            pageStack.remove(pageStack.size() - 1);
        }
    }

    public void onPagePause(Object view) {
        LoggerFactory.getTraceLogger().debug(TAG, "page pause " + SpmUtils.getViewKey(view));
    }
}
