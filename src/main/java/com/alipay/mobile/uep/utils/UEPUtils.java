/*
 * Static helpers for the UEP code. They convert bundles, JSON objects and maps into string maps,
 * build tokens and sequence strings from hashes, check arguments and state, read a page title from
 * an Activity's views, and normalize spm strings. Failures are logged and passed to mtBizReport,
 * which is capped by a process-wide counter and sends nothing in debuggable builds. reportTrackLog
 * hands each tracker record to the monitor logger, then re-emits four event kinds as UEP sink
 * events. Title view ids looked up by name are cached in static fields after the first lookup.
 */
package com.alipay.mobile.uep.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerClickEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageOpenEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerScrollEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerStartAppEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPSinkClickEvent;
import com.alipay.mobile.uep.event.UEPSinkPageOpenEvent;
import com.alipay.mobile.uep.event.UEPSinkScrollEvent;
import com.alipay.mobile.uep.event.UEPSinkStartAppEvent;
import com.mpaas.thirdparty.squareup.wire.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class UEPUtils {
    /**
     * Added to the object hash in genToken(Object), so the same hash gives different tokens in
     * different processes; for example, pid 1000 gives a salt of 31000.
     */
    private static int pidSalt = android.os.Process.myPid() * 31;
    /**
     * Counts reports actually sent by mtBizReport. Sending stops once it passes 100, so at most
     * 101 reports are sent per process; later calls are only trace-logged.
     */
    private static int bizReportCount = 0;
    private static final String monitorBizType = "UEP";

    /**
     * Suffix source for genManualPageSeq; it is atomic, so concurrent callers never get the same
     * number.
     */
    private static AtomicInteger pageSeqCounter = new AtomicInteger(0);

    /**
     * obtainTitle returns null for this activity class without searching its views.
     */
    public static final String LAUNCH_PAGE_NAME = "com.eg.android.AlipayGphone.AlipayLogin";

    public static final String auTitleTextViewPkg = "com.alipay.mobile.ui";
    public static final String auTitleTextViewIdName = "title_text";
    /**
     * -1 means not yet resolved. A failed lookup stores 0, which is not below 0, so the name
     * lookup is never repeated, and getTitleText skips ids of 0.
     */
    public static int auTitleTextViewId = -1;
    /**
     * Tried by obtainTitle before any name lookup; if the resolved id equals it, the second read
     * of that view is skipped.
     */
    public static int defaultAUTitleTextViewId = 789184589;

    public static final String apTitleTextViewPkg = "com.alipay.mobile.ui";
    public static final String apTitleTextViewIdName = "title_bar_title";
    public static int apTitleTextViewId = -1;
    public static int defaultAPTitleTextViewId = 621215865;

    public static final String nbTitleTextViewPkg = "com.alipay.mobile.nebula";
    public static final String nbTitleTextViewIdName = "h5_tv_title";
    public static int nbTitleTextViewId = -1;
    public static int defaultNBTitleTextViewId = 1275789365;

    public static final String myNavigationBarTextViewPkg = "com.alipay.mobile.nebulax.integration.mpaas";
    public static final String myNavigationBarTextViewIdName = "textView_title";
    public static int myNavigationBar = -1;
    public static int defaultMyNavigationBarTextViewId = 1280049187;

    /**
     * Returns 0 when Resources is null or getIdentifier finds no id of that name in pkg.
     */
    private static int resolveTitleId(Activity activity, String pkg, String idName){
        LoggerFactory.getTraceLogger().debug("UEPUtils", "getTitleId:" + idName);
        Resources resources = activity.getResources();
        return resources != null ? resources.getIdentifier(idName, "id", pkg) : 0;
    }

    /**
     * Values are stored through toString(), and keys whose value is null are dropped. A null
     * bundle gives null, and an empty bundle gives an empty map.
     */
    public static Map<String, String> bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        } else {
            Map<String, String> retMap = new HashMap<String, String>();
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                Object tmpObj = bundle.get(key);
                if (tmpObj != null) {
                    retMap.put(key, tmpObj.toString());
                }
            }

            return retMap;
        }
    }

    /**
     * A shallow copy; null stays null.
     */
    public static HashMap<String, String> copyMap(Map<String, String> map) {
        return map == null ? null : new HashMap<String, String>(map);
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        else {
            return reference;
        }
    }

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static <T> T checkNotNull(T reference, @Nullable String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, @Nullable Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * The template is formatted only when the check fails, so a passing check pays only for the
     * varargs array.
     */
    public static void checkState(boolean expression, @Nullable String errorMessageTemplate, @Nullable Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalStateException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    public static String genToken(long num) {
        return IntUtil.c10to64(num);
    }

    /**
     * A null obj gives "none" whatever the session id is. Otherwise the unsalted hash goes through
     * IntUtil.c10to64 and is joined to session_id with "_".
     */
    public static String genToken(Object obj, String session_id) {
        if (obj == null) {
            return "none";
        }
        String hashTxt = IntUtil.c10to64(obj.hashCode());
        return hashTxt + "_" + session_id;
    }

    /**
     * Uses the session id that the data center reports at the time of the call.
     */
    public static String genSubToken(Object obj) {
        return genToken(obj, UEP.getDataCenter().getSessionId());
    }

    /**
     * pidSalt plus hashCode() is added in int arithmetic, so the sum may wrap before it reaches
     * IntUtil.c10to64.
     */
    public static String genToken(Object obj) {

        if (obj == null) {
            return "none";
        }

        return IntUtil.c10to64(pidSalt + obj.hashCode());
    }

    public static void mtBizReport(String failType, String failCode, Throwable throwable) {
        mtBizReport(failType, failCode, throwable, null);
    }

    /**
     * With a null failCode, a non-null throwable's simple class name becomes the code.
     */
    public static void mtBizReport(String failType, Throwable throwable) {
        mtBizReport(failType, null, throwable);
    }

    /**
     * The trace warning is always written, even when the report is then dropped. A non-null
     * throwable supplies a default failCode and adds its stack trace under "StackTrace", which
     * writes into the caller's extMap if one was passed. The counter rises only when a report is
     * actually sent.
     */
    public static void mtBizReport(String failType, String failCode, Throwable throwable, Map<String, String> extMap) {
        LoggerFactory.getTraceLogger().warn("UEPUtils", "failType:" + failType + ",failCode:" + failCode, throwable);

        if (bizReportCount > 100) {
            return ;
        }

        if (UEP.isDebuggable()) {
            return ;
        }

        if (throwable != null) {
            if (failCode == null) {
                failCode = throwable.getClass().getSimpleName();
            }

            if (extMap == null) {
                extMap = new HashMap<String, String>();
            }
            extMap.put("StackTrace", Log.getStackTraceString(throwable));
        }

        bizReportCount++;
        LoggerFactory.getMonitorLogger().mtBizReport(monitorBizType, failType, failCode, extMap);
    }

    /**
     * The record always reaches the monitor logger first. A sink event is emitted only when the
     * event type code and the fields class match one of the four pairs; any other pair adds
     * nothing. A null commonFields ends in the Throwable branch.
     */
    public static void reportTrackLog(AntTrackerCommonFieldsPB commonFields, Message eventFields, byte[] extData) {
        try {
            LoggerFactory.getMonitorLogger().reportTrackLog(commonFields, eventFields, extData);
            if ("1003".equals(commonFields.eventType) && eventFields instanceof AntTrackerClickEventFieldsPB) {
                new UEPSinkClickEvent.Builder(commonFields)
                        .eventFields((AntTrackerClickEventFieldsPB) eventFields)
                        .emit();
            } else if ("1028".equals(commonFields.eventType) && eventFields instanceof AntTrackerPageOpenEventFieldsPB) {
                new UEPSinkPageOpenEvent.Builder(commonFields)
                        .eventFields((AntTrackerPageOpenEventFieldsPB) eventFields)
                        .emit();
            } else if ("1032".equals(commonFields.eventType) && eventFields instanceof AntTrackerStartAppEventFieldsPB) {
                new UEPSinkStartAppEvent.Builder(commonFields)
                        .eventFields((AntTrackerStartAppEventFieldsPB) eventFields)
                        .emit();
            } else if ("1023".equals(commonFields.eventType) && eventFields instanceof AntTrackerScrollEventFieldsPB) {
                new UEPSinkScrollEvent.Builder(commonFields)
                        .eventFields((AntTrackerScrollEventFieldsPB) eventFields)
                        .emit();
            }
        } catch (NoClassDefFoundError error) {
            // In debuggable builds mtBizReport writes its trace warning and returns without
            // sending; in other builds this error is dropped with no log at all.
            if (UEP.isDebuggable()) {
                mtBizReport("report_track_fail", error);
            }
        } catch (Throwable e) {
            mtBizReport("report_track_fail", e);
        }
    }

    /**
     * 获取线程栈
     */
    public static String getThreadStackTrace(Thread t) {
        // Each frame is preceded by " ### ", so two frames a and b give " ### a ### b"; an empty
        // stack gives "".
        final StackTraceElement[] stackTraceElements = t.getStackTrace();
        if (stackTraceElements != null) {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                sb.append(" ### ").append(stackTraceElement.toString());
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Primitive names such as "int" are not found by Class.forName, so the listed ones are mapped
     * by hand. "void" is not listed; it reaches Class.forName and yields null.
     */
    public static Class forName(String clsName) {
        if (clsName == null) {
            return null;
        } else if (clsName.equals(Integer.TYPE.getName())) {
            return Integer.TYPE;
        } else if (clsName.equals(Double.TYPE.getName())){
            return Double.TYPE;
        } else if (clsName.equals(Short.TYPE.getName())) {
            return Short.TYPE;
        } else if (clsName.equals(Float.TYPE.getName())) {
            return Float.TYPE;
        } else if (clsName.equals(Boolean.TYPE.getName())) {
            return Boolean.TYPE;
        } else if (clsName.equals(Byte.TYPE.getName())) {
            return Byte.TYPE;
        } else if (clsName.equals(Long.TYPE.getName())) {
            return Long.TYPE;
        } else if (clsName.equals(Character.TYPE.getName())) {
            return Character.TYPE;
        } else {
            // A name that cannot be loaded is trace-logged and gives null, so callers must check
            // the result.
            try {
                return Class.forName(clsName);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("UEPUtils", e);
                return null;
            }
        }
    }

    /**
     * Returns first unless it is null; when both are null the result is null.
     */
    public static <T> T mergeParams(T first, T second) {
        return first != null ? first : second;
    }

    /**
     * An empty map gives null rather than "{}", so callers can tell "nothing to log" from a JSON
     * body.
     */
    public static String mapToLogString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        } else {
            return JSON.toJSONString(map);
        }
    }

    public static String obtainTitle(Activity activity) {

        // A null activity also falls through to return null.
        if (activity != null && !LAUNCH_PAGE_NAME.equals(activity.getClass().getName())) {
            CharSequence t = null;
            try {
                // default view ids first
                t = getTitleText(activity, defaultAUTitleTextViewId);
                if (t != null && t.length() > 0) {
                    return t.toString();
                }
                t = getTitleText(activity, defaultAPTitleTextViewId);
                if (t != null && t.length() > 0) {
                    return t.toString();
                }
                t = getTitleText(activity, defaultNBTitleTextViewId);
                if (t != null && t.length() > 0) {
                    return t.toString();
                }
                t = getTitleText(activity, defaultMyNavigationBarTextViewId);
                if (t != null && t.length() > 0) {
                    return t.toString();
                }

                // then ids resolved by name at runtime
                if (auTitleTextViewId < 0) auTitleTextViewId = resolveTitleId(activity, auTitleTextViewPkg, auTitleTextViewIdName);
                // When the resolved id equals the default, t is left as it was, and the check
                // below sees the previous, already rejected value.
                if (auTitleTextViewId != defaultAUTitleTextViewId)  {
                    t = getTitleText(activity, auTitleTextViewId);
                }
                if (t != null && t.length() > 0) {
                    return t.toString();
                }

                if (apTitleTextViewId < 0) apTitleTextViewId = resolveTitleId(activity, apTitleTextViewPkg, apTitleTextViewIdName);
                if (apTitleTextViewId != defaultAPTitleTextViewId)  {
                    t = getTitleText(activity, apTitleTextViewId);
                }

                if (t != null && t.length() > 0) {
                    return t.toString();
                }

                if (nbTitleTextViewId < 0) nbTitleTextViewId = resolveTitleId(activity, nbTitleTextViewPkg, nbTitleTextViewIdName);
                if (nbTitleTextViewId != defaultNBTitleTextViewId)  {
                    t = getTitleText(activity, nbTitleTextViewId);
                }

                if (t != null && t.length() > 0) {
                    return t.toString();
                }

                if (myNavigationBar < 0) myNavigationBar = resolveTitleId(activity, myNavigationBarTextViewPkg, myNavigationBarTextViewIdName);
                // This last result is not length-checked, so an empty title from this view is
                // returned as "" at the end.
                if (defaultMyNavigationBarTextViewId != myNavigationBar) t = getTitleText(activity, myNavigationBar);

            } catch (Throwable e) {
                // Any exception is reported, and whatever t held at that point is still used
                // below.
                UEPUtils.mtBizReport("obtainTitle", e);
            }
            // Only null counts as no title here; empty text is returned.
            if (t == null) {
                if (UEP.isDebuggable()) {
                    LoggerFactory.getTraceLogger().warn("UEPUtils", "obtainTitle is null, " + activity.getClass().getName());
                }
            } else {
                return t.toString();
            }
        }

        return null;
    }

    private static CharSequence getTitleText(Activity activity, int viewId) {
        // Unresolved ids (0) and negative ids are skipped without touching the view tree.
        if (viewId <= 0) return null;

        View view = activity.findViewById(viewId);
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }

        return null;
    }

    /**
     * pageObjHash is a long, so the unsalted genToken(long) overload is chosen. Index 3 and page
     * "Home" give "3@" + token + "_Home".
     */
    public static String genPageSeq(int index, String pageName, long pageObjHash) {
        return String.format("%d@%s_%s", index, genToken(pageObjHash), pageName);
    }

    public static String genSeq(int seqId, long pageObjHash) {
        return String.format("%d@%s", seqId, genToken(pageObjHash));
    }

    /**
     * Calls give "Home_0", then "Home_1"; the counter is shared by all page names.
     */
    public static String genManualPageSeq(String pageName) {
        return pageName + '_' + pageSeqCounter.getAndIncrement();
    }

    /**
     * Normalizes an spm of two to four dot-separated segments, and returns any other shape
     * unchanged. For "a1.b2.c3_x4.5": the third segment keeps "c3" and replaces "x4" with "N", and
     * the all-digit fourth becomes "N", giving "a1.b2.c3_N.N".
     */
    public static String getMatchedSpm(String spm) {

        if (TextUtils.isEmpty(spm)) {
            return spm;
        } else {
            final String[] segments = spm.split("\\.");
            if (segments.length <= 4 && segments.length >= 2) {
                StringBuilder builder = new StringBuilder(segments[0]);
                builder.append(".").append(segments[1]);
                if (segments.length > 2) {
                    builder.append(".");
                    String[] items = segments[2].split("_");
                    // Each underscore-separated part of the third segment is kept only if it
                    // starts with "c"; otherwise it is replaced by "N".
                    for (int i = 0; i < items.length; i++) {
                        String item = "N";
                        if (items[i].startsWith("c")) {
                            item = items[i];
                        }
                        items[i] = item;
                        if (i == 0) {
                            builder.append(item);
                        } else {
                            builder.append("_").append(item);
                        }
                    }
                }
                if (segments.length > 3) {
                    builder.append(".");
                    boolean underlineIndex = segments[3].contains("_");
                    // All digits gives "N". With an underscore, the text up to and including the
                    // first "_" is kept and "N" is added, so "d_12" becomes "d_N". Any other
                    // fourth segment is kept as is.
                    if (TextUtils.isDigitsOnly(segments[3])) {
                        builder.append("N");
                    } else if (underlineIndex) {
                        builder.append(segments[3].substring(0, segments[3].indexOf("_") + 1)).append("N");
                    } else {
                        builder.append(segments[3]);
                    }
                }

                return builder.toString();
            } else {
                return spm;
            }
        }
    }

    /**
     * Each value is read through getString, and pairs with a null key or value are dropped. A null
     * object gives null.
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            Map<String, String> retMap = new HashMap<String, String>();
            Set<String> keySet = json.keySet();
            for (String key : keySet) {
                String tmpObj = json.getString(key);
                if (key != null && tmpObj != null) {
                    retMap.put(key, tmpObj);
                }
            }

            return retMap;
        }
    }

    /**
     * Entries from map1 win on a shared key. From map2, only absent keys with non-null key and
     * value are added, while map1 is copied as is. For example, {a=1} and {a=2,b=3} give
     * {a=1,b=3}. Only two null maps give null.
     */
    public static Map<String, String> mergeMap(Map<String, String> map1, Map<String, String> map2) {
        if (map1 == null && map2 == null) {
            return null;
        } else {
            Map<String, String> newParams = new HashMap<String, String>();

            if (map1 != null) {
                newParams.putAll(map1);
            }

            if (map2 != null) {
                Set<Map.Entry<String, String>> entryset = map2.entrySet();

                for(Iterator<Map.Entry<String, String>> iterator = entryset.iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (entry != null) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key != null && value != null && !newParams.containsKey(key)) {
                            newParams.put(key, value);
                        }
                    }
                }
            }

            return newParams;
        }
    }
}
