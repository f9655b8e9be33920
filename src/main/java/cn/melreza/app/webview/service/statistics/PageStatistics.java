/*
 * Keeps the url and elapsed-realtime clock of the last trackStart so later trackPage logs can show
 * the time since it; cookies go straight to the process-wide CookieManager.
 */
package cn.melreza.app.webview.service.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.CookieManager;

import cn.melreza.app.utils.HSALogUtils;

/**
 * Records the pages a web container loads (the first with its start time) and keeps the cookies
 * the container hands to them.
 */
public class PageStatistics {
    private static final String TAG = "PageStatistics";
    private final Context context;
    private String startUrl;
    private long startTime;

    public PageStatistics(Context context) {
        this.context = context;
    }

    public void trackStart(String url) {
        startUrl = url;
        startTime = SystemClock.elapsedRealtime();
        HSALogUtils.i(TAG, "page start: " + url);
    }

    public void trackPage(String url) {
        // Before any trackStart the line carries no timing; elapsedRealtime keeps counting through
        // deep sleep, so the difference is real elapsed time.
        HSALogUtils.i(TAG, "page: " + url + (startUrl == null ? ""
                : ", " + (SystemClock.elapsedRealtime() - startTime) + "ms after " + startUrl));
    }

    public void setCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
    }

    public void flush() {
        // Writes the cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }
}
