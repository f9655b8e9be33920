/*
 * Gates trace logging by a bitmask of levels that is built once when the class loads. The mask
 * defaults to info, warn and wtf, and is replaced by whichever of the words verbose, info, warn,
 * perf and wtf appear in the UEP UserTrackConfig logConfig string. Info, warn and verbose calls go
 * to the trace logger with an "AutoTrack_" tag prefix, and verbose also passes in debuggable
 * builds. perf keeps a call counter per name and writes through android.util.Log.d by reflection.
 * wtf uses Log.wtf when debuggable; otherwise it logs a warning and sends a capped monitor
 * business report.
 */
package com.alipay.mobile.monitor.track;

import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.auto.UserTrackConfig;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.uep.UEP;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LogUtil {
    private static int enabledFlags;
    private static int verboseFlag = 1;
    private static int infoFlag = 2;
    private static int warnFlag = 4;
    private static int perfFlag = 8;
    private static int wtfFlag = 16;

    static{
        // Default mask is 2|4|16 = 22, which is info, warn and wtf without verbose or perf.
        enabledFlags = infoFlag | warnFlag | wtfFlag;
        try{
            UserTrackConfig config = UEP.getConfig().get(UserTrackConfig.class);
            if(config != null && config.logConfig != null){
                // Runs before the mask is reset, while info is still on from the default, so the
                // raw config string is always logged.
                info2("AutoTrack_Cfg", config.logConfig);
                // Once a logConfig exists, only the levels it names stay on, matched by substring;
                // for example "warn,perf" gives 4|8 = 12.
                enabledFlags = 0;
                if(config.logConfig.contains("verbose")){
                    enabledFlags |= verboseFlag;
                }
                if(config.logConfig.contains("info")){
                    enabledFlags |= infoFlag;
                }
                if(config.logConfig.contains("warn")){
                    enabledFlags |= warnFlag;
                }
                if(config.logConfig.contains("perf")){
                    enabledFlags |= perfFlag;
                }
                if(config.logConfig.contains("wtf")){
                    enabledFlags |= wtfFlag;
                }
            }
        } catch(Throwable t){
            // A failure reading the config keeps the flags as set so far and reports through wtf,
            // if wtf is still enabled.
            LogUtil.wtf("AutoTrack_Cfg", "initLogUtilFail", t);
        }
    }

    public static boolean isVerboseEnabled(){
        // Debuggable builds count as verbose-enabled even when the verbose flag is off.
        return (enabledFlags & verboseFlag) != 0 || UEP.isDebuggable();
    }

    public static void info2(String TAG, String msg) {
        if((enabledFlags & infoFlag) == 0){
            return;
        }
        LoggerFactory.getTraceLogger().info("AutoTrack_" + TAG, msg);
    }

    public static void warn2(String TAG, String msg){
        if((enabledFlags & warnFlag) == 0){
            return;
        }
        LoggerFactory.getTraceLogger().warn("AutoTrack_" + TAG, msg);
    }

    public static void verbose2(String TAG, String msg){
        if((enabledFlags & verboseFlag) == 0 && !UEP.isDebuggable()){
            return;
        }
        LoggerFactory.getTraceLogger().verbose("AutoTrack_" + TAG, msg);
    }

    public static void info(String TAG, String msg) {
        info2(TAG, msg);
    }

    public static void warn(String TAG, String msg) {
        warn2(TAG, msg);
    }

    public static void debug(String TAG, Object msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        verbose2(TAG, String.valueOf(msg));
    }

    public static void debug2(String TAG, String msg) {
        verbose2(TAG, msg);
    }

    public static void error(String TAG, Throwable tr) {
        // The message logged is the throwable's toString, and the throwable itself is passed for
        // the stack.
        wtf(TAG, String.valueOf(tr), tr);
    }

    public static void error(String TAG, String msg, Throwable tr) {
        wtf(TAG, msg, tr);
    }

    public static void warnThrowable(String TAG, Throwable tr){
        if((enabledFlags & warnFlag) == 0){
            return;
        }
        LoggerFactory.getTraceLogger().warn("AutoTrack_" + TAG, tr);
    }

    /**
     * Call counts per perf name; every read and write happens under this map's lock, so the
     * increment does not rely on AtomicInteger atomicity.
     */
    private static Map<String, AtomicInteger> perfCounts = new HashMap<>();
    public static void perf(String name, Object value){
        if((enabledFlags & perfFlag) == 0){
            return;
        }
        int current;
        synchronized (perfCounts) {
            AtomicInteger count = perfCounts.get(name);
            if(count == null){
                count = new AtomicInteger(1);
                perfCounts.put(name, count);
            } else {
                count.set(count.intValue() + 1);
            }
            current = count.intValue();
        }
        try {
            Class<?>[] paramType = {String.class, String.class};
            // Logs name, value and running count; for example, the third perf("load", 12) call
            // prints "load:12|3" under tag AutoTrackPerf. Reflection errors are swallowed.
            ReflectUtil.invokeMethod(Log.class.getName(), "d", paramType, new Object[]{"AutoTrackPerf", name + ":" + value + "|" + current});
        }catch(Exception e){}
    }

    /**
     * Counts wtf reports sent outside debuggable builds.
     */
    private static int wtfReportCount = 0;
    
    public static void wtf(String TAG, String msg, Throwable tr){
        if((enabledFlags & wtfFlag) == 0){
            return;
        }

        // Debuggable builds bypass the report cap and send nothing to the monitor logger.
        if(UEP.isDebuggable()){
            android.util.Log.wtf("AutoTrack_" + TAG, msg, tr);
            return;
        }


        // The check runs before the increment, so counts 0 through 100 pass and reporting stops
        // after 101 reports.
        if(wtfReportCount > 100){
            return;
        }
        wtfReportCount ++;

        Map<String, String> argus = new HashMap<String, String>();
        // The full stack trace travels in the report's extra map under "StackTrace".
        String stack = android.util.Log.getStackTraceString(tr);
        argus.put("StackTrace", stack);
        LoggerFactory.getTraceLogger().warn("AutoTrack_" + TAG, msg, tr);
        LoggerFactory.getMonitorLogger().mtBizReport("AutoTrack", TAG, msg, argus);
    }
}
