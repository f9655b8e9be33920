/*
 * Decides per-mille sampling of users and compares dotted version strings. isHitTest maps the last
 * two characters of an id to a bucket and adds an offset that changes with the day number in
 * UTC+8. The set of sampled users therefore rotates daily but stays the same within a day.
 */
package com.alipay.mobile.hsa.nativecrash;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.utils.IntUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class SamplingUtil {
    private static final String TAG = "SamplingUtil";
    private static final int maxRate = 1000;

    /**
     * version1 > version2 ?
     *
     * @param version1 1.0.1
     * @param version2 1.0
     * @return true means version1 > version2
     */
    public static boolean compareVersion(String version1, String version2) {
        // Parts are compared as numbers from left to right. If version2 is a prefix of version1,
        // any positive extra part wins: 1.0.1 vs 1.0 gives true. Equal versions, 1.0 vs 1.0.0, and
        // any non-numeric part give false.
        try {
            String[] split1 = version1.split("\\.");
            String[] split2 = version2.split("\\.");
            int minLen = Math.min(split1.length, split2.length);
            for (int i = 0; i < minLen; i++) {
                long long1 = Long.parseLong(split1[i]);
                long long2 = Long.parseLong(split2[i]);
                if (long1 > long2) {
                    return true;
                } else if (long1 < long2) {
                    return false;
                }
            }

            if (minLen == split2.length) {
                for (int i = minLen, size = split1.length; i < size; ++i) {
                    long long1 = Long.parseLong(split1[i]);
                    if (long1 > 0) {
                        return true;
                    } else if (long1 < 0) {
                        return false;
                    }
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, "compareVersion(" + version1 + ", " + version2 + ")", e);
        }

        return false;
    }

    private static long getCurrentDay() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        // getTimeInMillis counts from the epoch whatever the zone, so this 8-hour shift is what
        // moves the day boundary to midnight UTC+8.
        long sysMs = calendar.getTimeInMillis() + (8 * 3600 * 1000); // shift to UTC+8
        long aboveDays = (sysMs / 1000) / 60 / 60 / 24; // days since epoch in UTC+8
        return aboveDays;
    }

    private static int getOffset(int rate) {
        // daily rotating offset, a multiple of rate
        int multiple = maxRate / rate;
        // With rate 100, multiple is 10, so the offset cycles through 0, 100, ..., 900 as the day
        // number grows.
        int offset = (int)(getCurrentDay() % (long)multiple);
        return offset * rate;
    }

    /**
     * decides whether a user falls into the sample
     *
     * @param samplingRate sampling rate per mille; outside [0-999] always hits, 0 never hits
     * @param taobaoId its last two characters select the user's bucket
     * @return fit or not
     */
    public static boolean isHitTest(int samplingRate, String taobaoId) {
        if (samplingRate >= 0 && samplingRate <= maxRate - 1) {
            if (samplingRate == 0) {
                return false;
            }
            // An id that is empty or shorter than two characters keeps bucket 999. A failed
            // conversion leaves bucket 0.
            long userHit = maxRate - 1;
            if (!TextUtils.isEmpty(taobaoId) && taobaoId.length() >= 2) {
                userHit = 0;
                try {
                    String last2Digital = taobaoId.substring(taobaoId.length() - 2, taobaoId.length());
                    long sampleNum = IntUtil.c64to10(last2Digital);
                    userHit = (sampleNum % (maxRate / samplingRate)) * samplingRate;
                } catch (Throwable ignore) {

                }
            }

            // Take rate 100 and an id value of 23, which gives bucket 300. On a day whose number
            // ends in 7 the offset is 700, and (300 + 700) % 1000 = 0 < 100, so the user is a hit.
            long div = (userHit + getOffset(samplingRate)) % maxRate;
            return div < samplingRate;
        }
        else {
            return true;
        }
    }

}
