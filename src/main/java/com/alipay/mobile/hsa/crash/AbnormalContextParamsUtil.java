/*
 * Keeps abnormal-context key/value pairs for crash reports. On read, a process-wide map, a
 * per-thread map and a UEP short path looked up by reflection are merged, with thread values and
 * then the UEP path overriding global ones. Writers use the setAbnormalContextExtra overloads, and
 * global writes are also pushed to NativeCrashHandler. The reverse path parses pairs out of
 * crash-log text written by AbnormalContextParamsCallback, reading the cached block first and then
 * the live block.
 */
package com.alipay.mobile.hsa.crash;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.ReflectUtil;
import com.alipay.mobile.hsa.nativecrash.NativeCrashHandler;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class AbnormalContextParamsUtil {
    private static final String TAG = "AbnormalContextParamsUtil";

    private static final Map<String, String> paramsMap = new ConcurrentHashMap<>();
    private static final ThreadLocal<Map<String, String>> tlParamsMap = new ThreadLocal<>();

    /**
     * A line equal to this separator ends a block just as the end line does.
     */
    private final static String BLOCK_SPLIT = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---";

    public static String getAbnormalContextExtra(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return paramsMap.get(key);
    }

    /**
     * The live block is merged over the cached one, so a key found in both keeps the live value.
     */
    public static Map<String, String> getAbnormalContextParamsFromLog(String result) {
        Map<String, String> res = getAbnormalContextParamsFromLogX(result, AbnormalContextParamsCallback.START_LINE_CACHED, AbnormalContextParamsCallback.END_LINE_CACHED);
        res.putAll(getAbnormalContextParamsFromLogX(result, AbnormalContextParamsCallback.START_LINE, AbnormalContextParamsCallback.END_LINE));
        return res;
    }

    @NonNull
    private static Map<String, String> getAbnormalContextParamsFromLogX(String result, String startLine, String endLine) {
        BufferedReader reader = null;
        Map<String, String> res = new HashMap<>();
        boolean isStart = false;
        String lastLineKV = null;
        try {
            StringReader sr = new StringReader(result);
            reader = new BufferedReader(sr, 8 * 1024);
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                // Lines before the start line are skipped; text with no start line yields an empty
                // map.
                if (!isStart && readLine.startsWith(startLine)) {
                    isStart = true;
                    continue;
                }

                if (!isStart) {
                    continue;
                }
                if (readLine.startsWith(endLine) || TextUtils.equals(BLOCK_SPLIT, readLine)) {
                    if (lastLineKV != null) {
                        String[] line = lastLineKV.split(AbnormalContextParamsCallback.SPLIT);
                        if (line.length == 2) {
                            res.put(line[0], line[1]);
                        }
                    }
                    break;
                }
                // A line without SPLIT continues the previous value; continuation lines that come
                // before the first pair are dropped.
                if (!readLine.contains(AbnormalContextParamsCallback.SPLIT)) {
                    if (lastLineKV != null) {
                        lastLineKV += "\n" + readLine;
                    }
                    continue;
                }
                // A pair is stored only when the next pair, the end line or the end of text
                // arrives, so a multi-line value is complete; split drops trailing empty strings,
                // so "k<ACPS>" gives one part and is skipped.
                if (lastLineKV != null) {
                    String[] line = lastLineKV.split(AbnormalContextParamsCallback.SPLIT);
                    if (line.length == 2) {
                        res.put(line[0], line[1]);
                    }
                }
                lastLineKV = readLine;
            }
            if (lastLineKV != null) {
                String[] line = lastLineKV.split(AbnormalContextParamsCallback.SPLIT);
                if (line.length == 2) {
                    res.put(line[0], line[1]);
                }
            }
        } catch (Throwable ex) {
            // Any failure discards partial results and returns an empty map.
            LoggerFactory.getTraceLogger().warn(TAG, ex);
            return new HashMap<>();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn(TAG, e);
                }
            }
        }
        return res;
    }

    /**
     * Returns a fresh HashMap on each call, so callers may change it; the reflective UEP lookup
     * and its trace log run on every call.
     */
    public static Map<String, String> getAbnormalContextParamsMap() {
        Map<String, String> result = new HashMap<>(paramsMap);
        Map<String, String> tlRes = tlParamsMap.get();
        if (tlRes != null) {
            result.putAll(tlRes);
        }
        String uepShortPath = getUEPPath();
        if (!TextUtils.isEmpty(uepShortPath)) {
            result.put("UEP_SP_CRASH", uepShortPath);
        }
        return result;
    }

    private static String getUEPPath() {
        try {
            String shortPathStr = (String) ReflectUtil.invokeMethod("com.alipay.mobile.uep.UEPPathHelper", "getShortPathStr", null, null, null);
            LoggerFactory.getTraceLogger().info(TAG, "getShortPathStr=" + shortPathStr);
            return shortPathStr;
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().warn(TAG, ex);
        }
        return null;
    }

    /**
     * Each entry becomes a key<ACPS>value line with multi-line values written as they are; an
     * empty map yields the fixed text "(0/256)\n".
     */
    public static String parseAbnormalContextParams() {
        Map<String, String> map = getAbnormalContextParamsMap();
        if (!map.isEmpty()) {
            StringBuffer reportFilterInfo = new StringBuffer();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                reportFilterInfo.append(entry.getKey());
                reportFilterInfo.append(AbnormalContextParamsCallback.SPLIT);
                reportFilterInfo.append(entry.getValue());
                reportFilterInfo.append("\n");
            }
            try {
                byte[] reportBytes = reportFilterInfo.toString().getBytes("UTF-8");
                return new String(reportBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
                return "";
            }
        } else {
            return "(0/256)\n";
        }
    }

    /**
     * An empty key is ignored and an empty value removes the key; only a put pushes the whole map
     * to NativeCrashHandler.recordAbnormal, while a removal does not.
     */
    public static void setAbnormalContextExtra(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            paramsMap.remove(key);
            return;
        }
        paramsMap.put(key, value);
        NativeCrashHandler.recordAbnormal(paramsMap);
    }

    /**
     * Thread-level values go into a map created lazily for the calling thread; they are not sent
     * to NativeCrashHandler and only getAbnormalContextParamsMap on the same thread sees them.
     */
    public static void setAbnormalContextExtra(String key, String value, boolean threadLevel) {
        if (!threadLevel) {
            setAbnormalContextExtra(key, value);
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, String> result = tlParamsMap.get();
        if (null == result) {
            result = new HashMap<>();
            tlParamsMap.set(result);
        }
        if (TextUtils.isEmpty(value)) {
            result.remove(key);
            return;
        }
        result.put(key, value);
    }
}
