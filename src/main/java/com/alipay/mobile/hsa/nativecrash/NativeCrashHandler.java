/*
 * Sets up a crash monitor for native, Java and ANR crashes, and passes each log it reports to
 * CrashClientImpl with a type taken from the file suffix. initialize fills an AntMonitorParam,
 * starts the one shared monitor, registers a context callback and records the product build code.
 * In the main process it also queues a background pass that re-uploads crash files left on disk.
 * The record methods turn key/value maps into text lines and hand them to that same monitor as
 * header or abnormal text.
 */
package com.alipay.mobile.hsa.nativecrash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.melreza.app.utils.HSALogUtils;

import com.alipay.android.phone.antmonitor.AntMonitorParam;
import com.alipay.android.phone.antmonitor.IAntMonitor;
import com.alipay.android.phone.antmonitor.ICrashCallback;
import com.alipay.android.phone.monitorBiz.AntMonitor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.hsa.crash.AbnormalContextParamsCallback;
import com.alipay.mobile.hsa.crash.CrashHandler;
import com.alipay.mobile.common.logging.util.LoggingAsyncTaskExecutor;
import com.alipay.mobile.hsa.logging.BuildConfigUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeCrashHandler {
    private static final String TAG = "NativeCrashHandler";
    public static boolean ENABLE_NATIVE_LOG = true; //是否开启NativeCrashHandler
    public static boolean ENANBLE_JAVA_LOG = false; // 是否开启JavaCrashHandler
    public static boolean ENABLE_UNEXP_LOG = false;
    public static final String ANT_MONITOR_FILE = "app_crash_monitor";
    /**
     * Created when the class loads and shared by initialize and every record method; in the shown
     * code init is called on it only from initialize.
     */
    private static IAntMonitor antMonitor = new AntMonitor();

    /**
     * Scans the directory once: non-empty antMonitor_ files ending in .java, .native, .anr or
     * .trace are collected for re-upload, and .json ones for deletion; empty files and other names
     * are left alone. All json deletions run before any re-upload. Context.getDir prefixes the
     * name with app_, so this is the same directory that initialize passes to the monitor as
     * logDir.
     */
    private static void analyzeCrashFiles(Context context) {
        File file = context.getDir("crash_monitor", 0);
        List<File> crashFiles = new ArrayList<File>();
        List<File> jsonFiles = new ArrayList<File>();


        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] fileList = file.listFiles();
        if (fileList != null && fileList.length > 0) {
            for (File log : fileList) {
                if (log != null && log.exists() && log.length() > 0) {
                    if (log.getName().startsWith("antMonitor_")
                            && (log.getName().endsWith(".java")
                            || log.getName().endsWith(".native") || log.getName().endsWith(".anr") || log.getName().endsWith(".trace"))) {
                        crashFiles.add(log);
                    }
                    if (log.getName().startsWith("antMonitor_") && log.getName().endsWith(".json")) {
                        jsonFiles.add(log);
                    }
                }

            }

            //仅仅删除json文件
            for (File log : jsonFiles) {
                String timePrefix = log.getName().substring(0,31);
                for (File crash : crashFiles) {
                    String crashTimeName =  crash.getName().substring(0,31);
                    if (TextUtils.equals(timePrefix, crashTimeName)) {
                        break;
                    }
                }
                log.delete();
            }
            jsonFiles.clear();

            // Each collected crash file is tagged and reported again through crashFileReUpload.
            for (File crash : crashFiles) {
                crashFileReUpload(crash);
            }
            crashFiles.clear();
        }
    }


    // 对获取的crash信息进行重新上报
    private static void crashFileReUpload(File crash) {
        // A file that no longer exists is skipped.
        if (crash == null || !crash.exists()) {
            return;
        }

        String absolutePath = crash.getAbsolutePath();

        // Cutting the six-character suffix turns antMonitor_x.trace into antMonitor_x.anr; if the
        // rename fails, the file is not uploaded.
        if (crash.getName().endsWith(".trace")) {
            absolutePath = absolutePath.substring(0, absolutePath.length() - 6) + ".anr";
            File renamed = new File(absolutePath);
            boolean success = crash.renameTo(renamed);
            if (!success) {
                return;
            }
            crash = renamed;

        }

        // Opening in rw mode and seeking to the length appends the re-upload tag after the
        // existing content; a write failure is only logged, and the file is still reported.
        try (RandomAccessFile accessFile = new RandomAccessFile(crash,"rw")) {
            // 添加一条需要补刷日志的标签
            long length = accessFile.length();
            accessFile.seek(length);
            String reUpLoadTag = "isReUploadFile:true\n";
            accessFile.writeBytes(reUpLoadTag);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().debug(TAG, "write reUpload tag error");
        }


        // The type comes from absolutePath rather than the original name, so a renamed trace file
        // is reported as ANR_TYPE.
        CrashClientImpl crashClient = new CrashClientImpl();
        crashClient.onLogGenerated(crash, getCrashType(absolutePath));
    }


    /**
     * Maps a path suffix to a LogType value; any other suffix, such as .trace or .json, yields an
     * empty string.
     */
    private static String getCrashType(String path) {
        String type = "";
        if (path.endsWith(".native")) {
            type = LogType.NATIVE_TYPE;
        } else if (path.endsWith(".java")) {
            type = LogType.JAVA_TYPE;
        } else  if (path.endsWith(".anr")) {
            type = LogType.ANR_TYPE;
        }
        return type;
    }

    /**
     * Each call repeats init, the callback registration, the build code record and, in the main
     * process, the disk scan.
     */
    public static void initialize(Context context) {
        HSALogUtils.i(TAG, "initialize");

        // One callback serves Java, native and ANR logs. It reports the file at logPath with the
        // type taken from its suffix. An exception during the upload becomes a CRASH_OMISSION
        // monitor report holding the message and the path, instead of propagating.
        ICrashCallback callback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                try {
                    HSALogUtils.i(TAG, "onCrash logPath:" + logPath);
                    HSALogUtils.i(TAG, "onCrash emergency:" + emergency);
                    CrashClientImpl crashClient = new CrashClientImpl();
                    crashClient.onLogGenerated(new File(logPath), getCrashType(logPath));
                } catch (Exception e) {
                    Map<String, String> monitMap = new HashMap<String, String>();
                    monitMap.put("Status", "onUpload");
                    monitMap.put("uploadError", e.getMessage());
                    monitMap.put("filePath", logPath);
                    LoggerFactory.getMonitorLogger().mtBizReport("BIZ_FRAME", "CRASH_OMISSION", "0", monitMap);
                }
            }
        };


        // Passed to the monitor as its log directory, this is dataDir/app_crash_monitor, the same
        // directory analyzeCrashFiles reads.
        String logDir = context.getApplicationInfo().dataDir + File.separator + ANT_MONITOR_FILE;

        String productVersion = LoggerFactory.getLogContext().getProductVersion();
        AntMonitorParam antMonitorParam = new AntMonitorParam();
        antMonitorParam.setAppVersion(productVersion);
        antMonitorParam.setLogDir(logDir);
        antMonitorParam.setEnableReportMissCrash(Config.missCrashReport());

        // A single switch sets rethrow for Java, native and ANR alike.
        boolean rethrow = Config.nativeRethrowSwitch();
        LoggerFactory.getTraceLogger().info(TAG, "native rethrow:" + rethrow);

        antMonitorParam.setJavaRethrow(rethrow);
        // Each crash kind gets 10 as its log count max. Java and native also get thread-name regex
        // whitelists for dumping all threads, with 10 and 20 as their dump counts.
        antMonitorParam.setJavaLogCountMax(10);
        antMonitorParam.setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"});
        antMonitorParam.setJavaDumpAllThreadsCountMax(10);
        antMonitorParam.setJavaCallback(callback);

        antMonitorParam.setNativeRethrow(rethrow);
        antMonitorParam.setNativeLogCountMax(10);
        antMonitorParam.setNativeDumpAllThreadsWhiteList(new String []{"^main$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"});
        antMonitorParam.setNativeDumpAllThreadsCountMax(20);
        antMonitorParam.setNativeCallback(callback);

        antMonitorParam.setAnrRethrow(rethrow);
        antMonitorParam.setAnrLogCountMax(10);
        antMonitorParam.setAnrCallback(callback);

        // Passes 3 as the placeholder count max, 512 KB as the placeholder size and 1000 ms as the
        // log file maintenance delay.
        int placeholderCountMax = 3;
        int placeholderSizeKb = 512;
        antMonitorParam.setPlaceholderCountMax(placeholderCountMax);
        antMonitorParam.setPlaceholderSizeKb(placeholderSizeKb);
        antMonitorParam.setLogFileMaintainDelayMs(1000);

        antMonitor.init(context, antMonitorParam);
        // The monitor asks the crash callbacks for context when it writes a log; this one adds
        // the abnormal context params.
        CrashHandler.getInstance().registerCrashCallback(crashInfo -> {
            // Any exception from AbnormalContextParamsCallback is swallowed, and null is returned
            // in its place.
            try {
                return new AbnormalContextParamsCallback().call();
            } catch (Exception e) {
                return null;
            }
        });
        // Records the build code on every initialize, after init.
        recordProductBc();

        // Only the main process scans and re-uploads leftover files. The work runs as an IO
        // executor task, so initialize does not wait for the file work, and a failure to queue the
        // task is only logged.
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            try {
                LoggingAsyncTaskExecutor.executeIO(new Runnable() {
                    @Override
                    public void run() {
                        analyzeCrashFiles(context);
                    }
                });
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().debug(TAG, "analyzeCrashInfo failed");
            }
        }

        LoggerFactory.getTraceLogger().info(TAG, "initialize ok");
    }

    /**
     * Formats each entry as key: 'value', followed by a space and a newline, then removes the
     * space before the last newline. For example, a=1 and b=2 in that order give "a: '1' \nb:
     * '2'\n". Entry order follows the map's iteration order. An empty map makes deleteCharAt
     * throw, which is caught and logged, so nothing is set.
     */
    public static void recordAbnormal(Map<String, String> map) {
        try {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry entry : map.entrySet()) {
                sb.append(entry.getKey() + ": " + "\'" + entry.getValue() + "\' " +"\n");
            }
            sb.deleteCharAt(sb.length()-2);
            String message = sb.toString();
            antMonitor.setAbnormal(message);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "recordRuntimeInfo error", e);
        }
    }

    /**
     * Uses the same formatting and the same empty-map handling as recordAbnormal, but the text
     * goes to setHeader.
     */
    public static void recordHeader(Map<String, String> map) {
        try {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry entry : map.entrySet()) {
                sb.append(entry.getKey() + ": " + "\'" + entry.getValue() + "\' " +"\n");
            }
            sb.deleteCharAt(sb.length()-2);
            String message = sb.toString();
            antMonitor.setHeader(message);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "recordRuntimeInfo error", e);
        }
    }



    /**
     * Looks up the build code for the app's package and product version through BuildConfigUtil,
     * and stores it on the monitor.
     */
    public static void recordProductBc() {
        String productVersion = LoggerFactory.getLogContext().getProductVersion();
        String productBc = BuildConfigUtil.getVersionFromBuildConfig(LoggerFactory.getLogContext().getApplicationContext().getPackageName(), productVersion);
        antMonitor.setproductBC(productBc);
    }

    /**
     * Reads the file as UTF-8, joins its lines with no separator, wraps the text in braces and
     * sends it under MissCrashInfo as a CRASH_OMISSION report. A read error is printed, and
     * whatever was read so far is still sent.
     */
    private static void uploadJsonLogInfo(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        StringBuilder jsonString = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStream inputStream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            while(null != (line = reader.readLine())) {
                jsonString.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("MissCrashInfo", "{" + jsonString.toString() + "}");
            LoggerFactory.getMonitorLogger().mtBizReport("BIZ_FRAME", "CRASH_OMISSION", "0", map);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().debug(TAG, "uploadCrashInfo failed");
        }
    }

    /**
     * Records the crash header's Foreground and viewID lines: 'yes' and the page while a page of
     * the app is resumed, 'no' and the last page once it is paused.
     */
    public static void recordFrontPage(String foreground, Activity page) {
        // The LinkedHashMap keeps Foreground before viewID in the header text. page must be
        // non-null, because getClass is called outside recordHeader's try.
        Map<String, String> header = new LinkedHashMap<String, String>();
        header.put("Foreground", foreground);
        header.put("viewID", page.getClass().getName());
        recordHeader(header);
    }
}
