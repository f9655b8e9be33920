// Stand-in for the mPaaS logging SDK's daily-active tracker: remembers which spm ids have been
// reported on the current day.
package com.alipay.mobile.common.logging.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LogDAUTracker {
    private final Set<String> uploaded = new HashSet<>();
    private String day;

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public synchronized boolean isUploadedToday(String spm) {
        return today().equals(day) && uploaded.contains(spm);
    }

    public synchronized void updateSpmUploadState(String spm) {
        String now = today();
        if (!now.equals(day)) {
            day = now;
            uploaded.clear();
        }
        uploaded.add(spm);
    }
}
