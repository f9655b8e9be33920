// Part of the Baidu map SDK stand-in: the Baidu search service cannot be reached from here, so every
// search answers "not found", on the main thread as the SDK does.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public final class SearchStandIn {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private SearchStandIn() {
    }

    public static void answer(Runnable delivery) {
        HANDLER.post(delivery);
    }
}
