/*
 * Turns the text of a crash tombstone into public fields: app version, API level, process and
 * thread names, signal and code, launch and background timestamps, a guessed responsible module
 * and a crash reason. parse is the entry point. It returns the cached instance when the same text
 * was parsed before; otherwise it runs innerParse over the text line by line and caches the
 * result. parseJavaForSafeGuard and parseNativeForSafeGuard run on an existing instance to add
 * bundleName and crashReason. All three share the mProcessedKey set, so each field takes its first
 * matching line and is not filled twice. Quoted values are pulled out by getMiddleContent.
 * getJavaStacks separately extracts the Java stack paragraph.
 */
package com.alipay.mobile.hsa.logging;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description: 解析xCrash的内容
 **/
public class XCrashInfo {

    private static final String      TAG                                = "XCrashInfo";

    private static final String      JAVA_CRASH_REASON_PREFIX           = "Caused by:";
    private static final String      JAVA_STACK_PREFIX                  = "\tat";

    private static final String      NATIVE_CRASH_REASON_PREFIX         = "Abort message:";
    /**
     * Native frame lines start with four spaces and '#'. The constant also serves as the
     * mProcessedKey marker meaning the native bundle name has been settled.
     */
    private static final String      NATIVE_STACK_PREFIX                = "    #";
    private static final String      NATIVE_STACK_BACKTRACE             = "backtrace:";

    /**
     * Each prefix ending in an apostrophe marks a line of the form key: 'value', whose value
     * getMiddleContent returns.
     */
    private static final String      CRASH_TIME_PREFIX                  = "Crash time: '";
    private static final String      THREAD_NAME_PREFIX                 = ", name: ";
    /**
     * On the pid line the process name sits between '  >>> ' and ' <<<'. The thread name runs from
     * ', name: ' up to the start of this prefix.
     */
    private static final String      PROCESS_NAME_PREFIX                = "  >>> ";
    private static final String      PROCESS_NAME_SUFFIX                = " <<<";
    private static final String      PID_PREFIX                         = "pid: ";
    private static final String      TID_PREFIX                         = ", tid: ";

    /**
     * A Java frame class containing this string is preferred as bundleName. The constant is also
     * the mProcessedKey marker for a settled Java bundle name.
     */
    private static final String      BUNDLE_NAME_PREFIX                 = "com.alipay";
    /**
     * Used only as a marker: it is set once the first candidate module has been kept as the
     * fallback, so later frames do not replace it.
     */
    private static final String      FIRST_BUNDLE_NAME                  = "first_bundle_name";
    private static final String      APOSTROPHE                         = "'";
    private static final String      FOREGROUND_PREFIX                  = "Foreground: '";
    private static final String      APP_VERSION_PREFIX                 = "App version: '";
    private static final String      API_LEVEL_PREFIX                   = "API level: '";
    private static final String      APP_ID_PREFIX                      = "appID: '";
    private static final String      VIEW_ID_PREFIX                     = "viewID: '";
    private static final String      STARTUP_CRASH_PREFIX               = "StartupCrash: '";
    private static final String      NEBULAX_CRASH_PREFIX               = "nebulax: '";
    private static final String      DEX_AOP_RUNTIME_HOOK_PREFIX        = "dex_aop_runtime_hook: '";
    /**
     * Signal and code come from a line of the form 'signal N (...), code M (...), fault addr ...'.
     * Each number is the first space-separated token between a prefix and its suffix.
     */
    private static final String      SIGNAL_PREFIX                      = "signal ";
    private static final String      SIGNAL_SUFFIX                      = ", code ";
    private static final String      CODE_PREFIX                        = "code ";
    private static final String      CODE_SUFFIX                        = ", fault addr ";

    private static final String      KEY_MAIN_LAST_LAUNCH_TIME          = "key_m_l_l_t: '";

    private static final String      PROCESS_SETUP_TIMES_PREFIX         = "processSetupTimestamp: '";
    private static final String      CLIENT_LAUNCH_TIMES_PREFIX         = "clientLaunchTimestamp: '";
    private static final String      GOTO_BACKGROUND_TIMES_STAMP_PREFIX = "gotoBackgroundTimestamp: '";
    private static final String      STARTUP_ACTION_PREFIX              = "StartupAction: '";
    private static final String      STARTUP_COMPONENT_PREFIX           = "StartupComponent: '";

    /**
     * Keyed by String.hashCode of the tombstone. Two texts with the same hash share one slot, and
     * the later put replaces the earlier entry. Entries are only added in this class.
     */
    private static final HashMap<Integer, XCrashInfo> sCrashInfoCache            = new HashMap<>();

    /**
     * Returns null both when no entry exists and when the lookup throws, so parse treats either as
     * a cache miss.
     */
    private static XCrashInfo getFromCache(int id){
        try{
            return sCrashInfoCache.get(id);
        }catch(Throwable ignore){
            // ignore
        }

        return null;
    }

    /**
     * 获取 java stacktrace 段落的内容
     */
    public static String getJavaStacks(String lastTombStone) {
        // The empty string is the result when the section is absent or the lookup throws.
        String javaStack = "";
        try {
            // The lazy group captures everything after 'java stacktrace:' up to the first blank
            // line, excluding both markers. For 'java stacktrace:\nA\nB\n\nC' group 1 is '\nA\nB'.
            // A section with no blank line after it does not match. A null argument makes the
            // matcher throw, which is caught here and yields the empty string.
            Pattern pattern = Pattern.compile("java stacktrace:([\\s\\S]*?)\\n\\n");
            Matcher matcher = pattern.matcher(lastTombStone);

            if (matcher.find()) {
                javaStack = matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return javaStack;
    }

    /**
     * Returns the text between the first and last apostrophe, so only the outermost quotes are
     * stripped. Example: "appID: 'abc'" has apostrophes at 7 and 11, so substring(8, 11) gives
     * "abc". Null or empty input returns null.
     */
    private String getMiddleContent(String content){
        if(TextUtils.isEmpty(content)){
            return null;
        }

        int start = content.indexOf(APOSTROPHE) + 1;
        int end = content.lastIndexOf(APOSTROPHE);

        return content.substring(start, end);
    }

    /**
     * An exact match with the package name from the logger's process info gives 'main'. Otherwise
     * the first substring found in the order below wins, so a name containing both 'tools' and
     * 'push' maps to 'tools'. Names matching none give 'unknown'.
     */
    private String getProcessAlias(String processName) {
        String mainProcessName = LoggerFactory.getProcessInfo().getPackageName();
        LoggerFactory.getTraceLogger().info(TAG, "getProcessAlias processName:" + processName + " packageName:" + mainProcessName);
        if (TextUtils.equals(processName, mainProcessName)) {
            return "main";
        } else if (processName.contains("tools")) {
            return "tools";
        } else if (processName.contains("lite")) {
            return "lite";
        } else if (processName.contains("widgetProvider")) {
            return "widgetProvider";
        } else if (processName.contains("region_helper")) {
            return "region_helper";
        } else if (processName.contains("push")) {
            return "push";
        } else if (processName.contains("unity")) {
            return "unity";
        } else if (processName.contains("sss")) {
            return "sss";
        } else if (processName.contains("gpu_process")) {
            return "gpu_process";
        } else {
            return "unknown";
        }
    }

    /**
     * 解析tombstone
     *
     * @param context
     * @param tombStone
     */
    private void innerParse(final Context context, String tombStone) {
        // Each block below tests the current line independently, so one line can feed several
        // fields. Any exception, such as a date or number that fails to parse, jumps to the catch
        // and stops reading. Fields set before that keep their values, and the rest keep their
        // defaults.
        StringReader stringReader = null;
        BufferedReader bufferedReader = null;
        try {
            stringReader = new StringReader(tombStone);
            bufferedReader = new BufferedReader(stringReader, 8192);
            String line = bufferedReader.readLine();

            while (line != null) {
                if(line.startsWith(KEY_MAIN_LAST_LAUNCH_TIME)){
                    // Every keyed field follows the same rule: the marker is added after the first
                    // read, and later lines with the same prefix are ignored.
                    if(!mProcessedKey.contains(KEY_MAIN_LAST_LAUNCH_TIME)){
                        crashClientLaunchTime = getMiddleContent(line);
                        mProcessedKey.add(KEY_MAIN_LAST_LAUNCH_TIME);
                    }
                }

                if (line.startsWith(CRASH_TIME_PREFIX)) {
                    if(!mProcessedKey.contains(CRASH_TIME_PREFIX)){
                        String crashTimeStr = getMiddleContent(line);
                        if(!TextUtils.isEmpty(crashTimeStr)){
                            // The pattern expects milliseconds followed by a numeric zone offset
                            // such as +0800. Text it cannot parse throws ParseException, which
                            // ends the scan with crashTime left at its construction-time default.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            Date date = formatter.parse(crashTimeStr);
                            if(date != null){
                                crashTime = date.getTime();
                            }
                        }
                        mProcessedKey.add(CRASH_TIME_PREFIX);
                    }
                }

                if(line.startsWith(FOREGROUND_PREFIX)){
                    if(!mProcessedKey.contains(FOREGROUND_PREFIX)){
                        foreGround = getMiddleContent(line);
                        mProcessedKey.add(FOREGROUND_PREFIX);
                    }
                }

                if(line.startsWith(APP_VERSION_PREFIX)) {
                    if(!mProcessedKey.contains(APP_VERSION_PREFIX)) {
                        appVersion = getMiddleContent(line);
                        mProcessedKey.add(APP_VERSION_PREFIX);
                    }
                }

                if(line.startsWith(API_LEVEL_PREFIX)) {
                    if(!mProcessedKey.contains(API_LEVEL_PREFIX)) {
                        try {
                            // A non-numeric value leaves sdkVersion at 0. The key is still marked
                            // below, so later API level lines are not retried.
                            sdkVersion = Integer.parseInt(getMiddleContent(line));
                        }catch(Throwable ignore) {
                            // ignore
                        }
                        mProcessedKey.add(API_LEVEL_PREFIX);
                    }
                }

                if(line.startsWith(APP_ID_PREFIX)) {
                    if(!mProcessedKey.contains(APP_ID_PREFIX)) {
                        appId = getMiddleContent(line);
                        mProcessedKey.add(APP_ID_PREFIX);
                    }
                }

                if(line.startsWith(VIEW_ID_PREFIX)) {
                    if(!mProcessedKey.contains(VIEW_ID_PREFIX)) {
                        viewId = getMiddleContent(line);
                        mProcessedKey.add(VIEW_ID_PREFIX);
                    }
                }

                if(line.startsWith(STARTUP_CRASH_PREFIX)){
                    if(!mProcessedKey.contains(STARTUP_CRASH_PREFIX)){
                        String startupCrashStr = getMiddleContent(line);
                        if(!TextUtils.isEmpty(startupCrashStr)){
                            // Boolean.parseBoolean gives true only for 'true' in any letter case;
                            // every other value sets false.
                            startupCrash = Boolean.parseBoolean(startupCrashStr);
                        }
                        mProcessedKey.add(STARTUP_CRASH_PREFIX);
                    }
                }

                if(line.startsWith(NEBULAX_CRASH_PREFIX)){
                    if(!mProcessedKey.contains(NEBULAX_CRASH_PREFIX)){
                        // Only the exact value 'yes' counts; anything else, including 'YES', gives
                        // false.
                        nebulaXCrash = TextUtils.equals(getMiddleContent(line), "yes");
                        mProcessedKey.add(NEBULAX_CRASH_PREFIX);
                    }
                }

                if(line.startsWith(DEX_AOP_RUNTIME_HOOK_PREFIX)){
                    if(!mProcessedKey.contains(DEX_AOP_RUNTIME_HOOK_PREFIX)){
                        dexaopRuntimeHook = getMiddleContent(line);
                        mProcessedKey.add(DEX_AOP_RUNTIME_HOOK_PREFIX);
                    }
                }

                // 解析出 线程名
                // 解析出 进程名
                if(line.startsWith(PID_PREFIX)){
                    // Example: 'pid: 12, tid: 34, name: main  >>> com.example <<<' gives
                    // threadName 'main' and originPnm 'com.example'. The literal 'processName'
                    // marker is shared with parseNativeForSafeGuard, so whichever parser reads a
                    // pid line first sets both names.
                    if(line.contains(TID_PREFIX)
                            && line.contains(THREAD_NAME_PREFIX)
                            && line.contains(PROCESS_NAME_PREFIX)
                            && !mProcessedKey.contains("processName")){
                        threadName = line.substring(line.indexOf(THREAD_NAME_PREFIX) + THREAD_NAME_PREFIX.length(), line.indexOf(PROCESS_NAME_PREFIX));

                        String originPnm = line.substring(line.indexOf(PROCESS_NAME_PREFIX) + PROCESS_NAME_PREFIX.length(), line.indexOf(PROCESS_NAME_SUFFIX));
                        processName = getProcessAlias(originPnm);
                        // isDefaultProcess compares the raw name with the Context package name,
                        // independent of the alias chosen by getProcessAlias.
                        isDefaultProcess = TextUtils.equals(originPnm, context.getPackageName());

                        mProcessedKey.add("processName");
                    }
                }

                // 解析出 crash sig & code
                if (line.startsWith(SIGNAL_PREFIX)
                        && line.contains(SIGNAL_SUFFIX)
                        && line.contains(CODE_PREFIX)
                        && line.contains(CODE_SUFFIX)
                        && !mProcessedKey.contains(SIGNAL_PREFIX)) {
                    // Example: 'signal 11 (X), code 1 (Y), fault addr 0' gives ss '11 (X)', whose
                    // first token 11 becomes crashSig. The code part gives '1 (Y)' and crashCode
                    // 1. A parse failure is logged and leaves the -1 default.
                    int sigStartIndex = line.indexOf(SIGNAL_PREFIX);
                    int sigEndIndex = line.indexOf(SIGNAL_SUFFIX);
                    if (sigStartIndex >= 0 && sigEndIndex > sigStartIndex) {
                        try {
                            String ss = line.substring(sigStartIndex + SIGNAL_PREFIX.length(), sigEndIndex);
                            String[] ssArray = ss.split(" ");
                            crashSig = Integer.parseInt(ssArray[0]);
                        } catch (Throwable throwable) {
                            LoggerFactory.getTraceLogger().warn(TAG, throwable);
                        }
                    }

                    int codeStartIndex = line.indexOf(CODE_PREFIX);
                    int codeEndIndex = line.indexOf(CODE_SUFFIX);
                    if (codeStartIndex >= 0 && codeEndIndex > codeStartIndex) {
                        try {
                            String cs = line.substring(codeStartIndex + CODE_PREFIX.length(), codeEndIndex);
                            String[] csArray = cs.split(" ");
                            crashCode = Integer.parseInt(csArray[0]);
                        } catch (Throwable throwable) {
                            LoggerFactory.getTraceLogger().warn(TAG, throwable);
                        }
                    }

                    // Marked even when neither number parsed, so only the first qualifying signal
                    // line is read.
                    mProcessedKey.add(SIGNAL_PREFIX);
                }

                // 解析是否是graphic crash，通过堆栈分析
                if(!isGUICrash && line.contains(NATIVE_STACK_PREFIX) && line.contains(" pc ")){
                    if (line.contains("egl") && line.contains("libGLES")) {
                        isGUICrash = true;
                        mProcessedKey.add("isGUICrash");
                    } else if (line.contains("libhwui.so")) {
                        if (!mProcessedKey.contains("isGUICrash")) {
                            isGUICrash = true;
                            mProcessedKey.add("isGUICrash");
                        }
                    }
                }
                if (line.startsWith(PROCESS_SETUP_TIMES_PREFIX)) {
                    if (!mProcessedKey.contains(PROCESS_SETUP_TIMES_PREFIX)) {
                        // Long.valueOf throws on a non-numeric value. The outer catch then ends
                        // the scan, leaving this field and every field not yet read at its
                        // default. The next two timestamps behave the same way.
                        processSetupTimestamp = Long.valueOf(getMiddleContent(line));
                        mProcessedKey.add(PROCESS_SETUP_TIMES_PREFIX);
                    }

                }
                if (line.startsWith(CLIENT_LAUNCH_TIMES_PREFIX)) {
                    if (!mProcessedKey.contains(CLIENT_LAUNCH_TIMES_PREFIX)) {
                        clientLaunchTimestamp = Long.valueOf(getMiddleContent(line));
                        mProcessedKey.add(CLIENT_LAUNCH_TIMES_PREFIX);
                    }

                }
                if (line.startsWith(GOTO_BACKGROUND_TIMES_STAMP_PREFIX)) {
                    if (!mProcessedKey.contains(GOTO_BACKGROUND_TIMES_STAMP_PREFIX)) {
                        gotoBackgroundTimestamp = Long.valueOf(getMiddleContent(line));
                        mProcessedKey.add(GOTO_BACKGROUND_TIMES_STAMP_PREFIX);
                    }
                }
                if (line.startsWith(STARTUP_ACTION_PREFIX)) {
                    if (!mProcessedKey.contains(STARTUP_ACTION_PREFIX)) {
                        startupAction = getMiddleContent(line);
                        mProcessedKey.add(STARTUP_ACTION_PREFIX);
                    }
                }
                if (line.startsWith(STARTUP_COMPONENT_PREFIX)) {
                    if (!mProcessedKey.contains(STARTUP_COMPONENT_PREFIX)) {
                        startupComponent = getMiddleContent(line);
                        mProcessedKey.add(STARTUP_COMPONENT_PREFIX);
                    }
                }
                // Advancing only at the end lets every block above see the same line.
                line = bufferedReader.readLine();
            }

        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().warn(TAG, throwable);
        } finally {
            // Closing the BufferedReader also closes the StringReader it wraps, so only the outer
            // reader is closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable throwable) {
                    LoggerFactory.getTraceLogger().warn(TAG, throwable);
                }
            }
        }
    }

    @Nullable
    public static XCrashInfo parse(final Context context, String tombStone){
        // Null or empty text returns null without touching the cache.
        if(TextUtils.isEmpty(tombStone)){
            return null;
        }

        // The cache is keyed by String.hashCode and the cached text is compared, so only the same
        // tombstone text returns the same shared instance. The safeguard parsers called on that
        // instance later change fields that every holder sees.
        int hash = tombStone.hashCode();
        XCrashInfo cache = getFromCache(hash);

        // A hash hit with different text falls through and is reparsed, and its result then
        // replaces the cached entry.
        if(cache != null && TextUtils.equals(cache.mTombStone, tombStone)){
            return cache;
        }

        XCrashInfo crashInfo = new XCrashInfo();
        // The text is kept on the instance so later cache hits can be compared with the requested
        // text.
        crashInfo.mTombStone = tombStone;

        try{
            // innerParse catches its own Throwables, so the instance is cached and returned even
            // when parsing stopped early.
            crashInfo.innerParse(context, tombStone);
            putIntoCache(hash, crashInfo);
        }catch(Throwable t){
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }

        return crashInfo;
    }

    private static void putIntoCache(int hash, XCrashInfo crashInfo){
        try{
            sCrashInfoCache.put(hash, crashInfo);
        }catch(Throwable ignore){
            // ignore
        }
    }

    /**
     * Holds markers for fields already filled, shared by innerParse and both safeguard parsers
     * across all calls on this instance. A field whose marker is present is not replaced by a
     * later line or a later parser. Markers are prefix constants plus the literals 'processName'
     * and 'isGUICrash'.
     */
    private final Set<String> mProcessedKey = new HashSet();
    private String mTombStone = null;
    public String appVersion = "";
    public String foreGround = "";
    public int sdkVersion = 0;
    public String appId = "";
    public String viewId = "";
    public boolean startupCrash = false;
    public boolean nebulaXCrash = false;
    public String dexaopRuntimeHook = "";
    public String crashClientLaunchTime = "";
    /**
     * Defaults to construction time and stays so when no crash time line parses.
     */
    public long crashTime = System.currentTimeMillis();
    public String processName = "";
    public String threadName = "";
    public boolean isDefaultProcess = false;
    /**
     * -1 means no signal line was read or its number failed to parse. crashCode follows the same
     * rule.
     */
    public int crashSig = -1;
    public int crashCode = -1;
    public boolean isGUICrash = false;
    /**
     * processSetupTimestamp defaults to -1 while the next two timestamps default to 0, so an
     * absent value looks different between them.
     */
    public long processSetupTimestamp = -1L;
    public long clientLaunchTimestamp = 0L;
    public long gotoBackgroundTimestamp = 0L;
    public String startupAction = null;
    public String startupComponent = null;
    /**
     * bundleName and crashReason are filled only by the two safeguard parsers, never by parse.
     */
    public String bundleName = null;
    public String crashReason = null;

    /**
     * parseJavaForSafeGuard
     *
     * @param tombStone
     */
    public void parseJavaForSafeGuard(String tombStone) {
        // Lines starting with a tab and 'at' feed the bundle name. Every other line, including
        // headers and blank lines, is appended to crashReason with a comma. Because crashReason
        // persists on the instance, calling this again, or after parseNativeForSafeGuard, adds to
        // the existing text.
        StringReader stringReader = null;
        BufferedReader bufferedReader = null;
        try {
            stringReader = new StringReader(tombStone);
            bufferedReader = new BufferedReader(stringReader, 8192);
            String line = bufferedReader.readLine();
            // 第一个堆栈行的类名，找不到 com.alipay 类时作为兜底
            String originBundleName = null;

            while (line != null) {

                // Example: for '\tat com.x.Y.m(Y.java:1)' the first space is at 3 and the last '('
                // at 13, giving methodPath ' com.x.Y.m'. Its last dot is at 8, so realBundleName
                // is the class 'com.x.Y'.
                if(line.startsWith(JAVA_STACK_PREFIX) && !mProcessedKey.contains(BUNDLE_NAME_PREFIX)){
                    int lStartIndex = line.indexOf(" ");
                    int lEndIndex = line.lastIndexOf("(");
                    if(lStartIndex > 0 && lEndIndex > lStartIndex){
                        String methodPath = line.substring(lStartIndex, lEndIndex);
                        int cIndex = methodPath.lastIndexOf(".");
                        // The dot must lie past position lStartIndex within methodPath, so very
                        // short names such as ' a.b' are skipped.
                        if(!TextUtils.isEmpty(methodPath)
                                && cIndex > lStartIndex){
                            String realBundleName = methodPath.substring(0, cIndex).trim();

                            // The FIRST_BUNDLE_NAME marker lives on the instance, so a second call
                            // leaves originBundleName null unless a matching frame is found.
                            if(!TextUtils.isEmpty(realBundleName) && !mProcessedKey.contains(FIRST_BUNDLE_NAME)){
                                mProcessedKey.add(FIRST_BUNDLE_NAME);
                                originBundleName = realBundleName;
                            }

                            // The first matching class wins, because the marker then stops all
                            // further frame parsing.
                            if(!TextUtils.isEmpty(realBundleName) && realBundleName.contains(BUNDLE_NAME_PREFIX)){
                                bundleName = realBundleName;
                                mProcessedKey.add(BUNDLE_NAME_PREFIX);
                            }
                        }
                    }
                }

                //1. Crash reason
                if(!line.startsWith(JAVA_STACK_PREFIX)){
                    StringBuilder sb = new StringBuilder();
                    if(!TextUtils.isEmpty(crashReason)){
                        sb.append(crashReason).append(",");
                    }
                    //Caused by:
                    if(line.startsWith(JAVA_CRASH_REASON_PREFIX)){
                        // Example: 'Caused by: java.io.IOException: x' keeps the text from its
                        // first colon, giving ': java.io.IOException: x'.
                        sb.append(line.substring(line.indexOf(":")).trim());
                    }else{
                        sb.append(line);
                    }
                    crashReason = sb.toString();
                }

                line = bufferedReader.readLine();
            }

            // With no matching frame, bundleName becomes the first class seen, or null if no frame
            // was parsed. Marking the key means later calls on this instance keep this value.
            if(!mProcessedKey.contains(BUNDLE_NAME_PREFIX)){
                bundleName = originBundleName;
                mProcessedKey.add(BUNDLE_NAME_PREFIX);
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().warn(TAG, throwable);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable throwable) {
                    LoggerFactory.getTraceLogger().warn(TAG, throwable);
                }
            }
        }
    }

    /**
     * parseNativeForSafeGuard
     * @param context
     * @param tombStone
     */
    public void parseNativeForSafeGuard(final Context context, String tombStone) {
        // Reads the header fields again under the same first-occurrence markers as innerParse, so
        // values it already set are kept. It then scans the backtrace for the module name and the
        // abort message for crashReason.
        StringReader stringReader = null;
        BufferedReader bufferedReader = null;
        String originBundleName = null;
        // True from the 'backtrace:' line to the next blank line; frames are read only while it is
        // set.
        boolean backTraceFlag = false;
        try {
            stringReader = new StringReader(tombStone);
            bufferedReader = new BufferedReader(stringReader, 8192);
            String line = bufferedReader.readLine();
            while (line != null) {
                // 解析出 crash time
                if (line.startsWith(CRASH_TIME_PREFIX) && !mProcessedKey.contains(CRASH_TIME_PREFIX)) {
                    String crashTimeStr = getMiddleContent(line);
                    if (!TextUtils.isEmpty(crashTimeStr)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        Date date = formatter.parse(crashTimeStr);
                        if (date != null) {
                            crashTime = date.getTime();
                        }
                    }
                    mProcessedKey.add(CRASH_TIME_PREFIX);
                }

                // 解析出 app version
                if (line.startsWith(APP_VERSION_PREFIX) && !mProcessedKey.contains(APP_VERSION_PREFIX)) {
                    appVersion = getMiddleContent(line);
                    mProcessedKey.add(APP_VERSION_PREFIX);
                }

                // 解析出 sdk version
                if (line.startsWith(API_LEVEL_PREFIX) && !mProcessedKey.contains(API_LEVEL_PREFIX)) {
                    try {
                        sdkVersion = Integer.parseInt(getMiddleContent(line));
                    } catch (Throwable ignore) {
                        // ignore
                    }
                    mProcessedKey.add(API_LEVEL_PREFIX);
                }

                // 解析出 app id
                if (line.startsWith(APP_ID_PREFIX) && !mProcessedKey.contains(APP_ID_PREFIX)) {
                    appId = getMiddleContent(line);
                    mProcessedKey.add(APP_ID_PREFIX);
                }

                // 解析出 page id
                if (line.startsWith(VIEW_ID_PREFIX) && !mProcessedKey.contains(VIEW_ID_PREFIX)) {
                    viewId = getMiddleContent(line);
                    mProcessedKey.add(VIEW_ID_PREFIX);
                }

                // 解析出 线程名
                // 解析出 进程名
                if(line.startsWith(PID_PREFIX) && line.contains(TID_PREFIX)
                        && line.contains(THREAD_NAME_PREFIX)
                        && line.contains(PROCESS_NAME_PREFIX)
                        && !mProcessedKey.contains("processName")){
                    threadName = line.substring(line.indexOf(THREAD_NAME_PREFIX) + THREAD_NAME_PREFIX.length(), line.indexOf(PROCESS_NAME_PREFIX));

                    String originPnm = line.substring(line.indexOf(PROCESS_NAME_PREFIX) + PROCESS_NAME_PREFIX.length(), line.indexOf(PROCESS_NAME_SUFFIX));
                    processName = getProcessAlias(originPnm);
                    isDefaultProcess = TextUtils.equals(originPnm, context.getPackageName());

                    mProcessedKey.add("processName");
                }

                // 解析出 signal
                if (line.startsWith(SIGNAL_PREFIX)
                        && line.contains(SIGNAL_SUFFIX)
                        && line.contains(CODE_PREFIX)
                        && line.contains(CODE_SUFFIX)
                        && !mProcessedKey.contains(SIGNAL_PREFIX)) {
                    int sigStartIndex = line.indexOf(SIGNAL_PREFIX);
                    int sigEndIndex = line.indexOf(SIGNAL_SUFFIX);
                    if (sigStartIndex >= 0 && sigEndIndex > sigStartIndex) {
                        try {
                            String ss = line.substring(sigStartIndex + SIGNAL_PREFIX.length(), sigEndIndex);
                            String[] ssArray = ss.split(" ");
                            crashSig = Integer.parseInt(ssArray[0]);
                        } catch (Throwable throwable) {
                            LoggerFactory.getTraceLogger().warn(TAG, throwable);
                        }
                    }

                    int codeStartIndex = line.indexOf(CODE_PREFIX);
                    int codeEndIndex = line.indexOf(CODE_SUFFIX);
                    if (codeStartIndex >= 0 && codeEndIndex > codeStartIndex) {
                        try {
                            String cs = line.substring(codeStartIndex + CODE_PREFIX.length(), codeEndIndex);
                            String[] csArray = cs.split(" ");
                            crashCode = Integer.parseInt(csArray[0]);
                        } catch (Throwable throwable) {
                            LoggerFactory.getTraceLogger().warn(TAG, throwable);
                        }
                    }

                    mProcessedKey.add(SIGNAL_PREFIX);
                }

                // 进入 backtrace 段落，本行不再做其他解析
                if (!backTraceFlag && line.startsWith(NATIVE_STACK_BACKTRACE) && !mProcessedKey.contains(NATIVE_STACK_PREFIX)) {
                    backTraceFlag = true;
                } else {
                    if (line.startsWith(NATIVE_STACK_PREFIX) && backTraceFlag && !mProcessedKey.contains(NATIVE_STACK_PREFIX)) {
                        LoggerFactory.getTraceLogger().info(TAG, "line : " + line);

                        // Example: '    #00 pc 0001  /system/lib/libc.so (x+8)' yields
                        // '/system/lib/libc.so', from the first '/' through '.so', and then its
                        // last path segment 'libc.so'.
                        int startIndex = line.indexOf("/");
                        int endIndex = line.indexOf(".so");

                        if (startIndex > 0 && endIndex > startIndex) {
                            // 取出堆栈行中 so 的文件名
                            String tempBundleName = line.substring(startIndex, endIndex + 3);
                            String[] segmentArr = tempBundleName.split("/");
                            if (segmentArr.length > 0) {
                                tempBundleName = segmentArr[segmentArr.length - 1];
                            }
                            LoggerFactory.getTraceLogger().info(TAG, "tempBundleName : " + tempBundleName);

                            if (!mProcessedKey.contains(FIRST_BUNDLE_NAME)) {
                                mProcessedKey.add(FIRST_BUNDLE_NAME);
                                originBundleName = tempBundleName;
                            }

                            // A frame whose line contains this package string sets bundleName to
                            // its library and ends frame parsing.
                            if (line.contains("com.eg.android.AlipayGphone")) {
                                bundleName = tempBundleName;
                                mProcessedKey.add(NATIVE_STACK_PREFIX);
                            }
                        }
                    }

                    // backtrace 之后遇到空行即结束，未命中时取第一个 so 作为兜底
                    if (backTraceFlag && TextUtils.isEmpty(line.trim())) {
                        if (!mProcessedKey.contains(NATIVE_STACK_PREFIX)) {
                            bundleName = originBundleName;
                            mProcessedKey.add(NATIVE_STACK_PREFIX);
                        }
                        backTraceFlag = false;
                    } else {
                        // 解析出 crash reason
                        if (line.startsWith(NATIVE_CRASH_REASON_PREFIX) && !mProcessedKey.contains(NATIVE_CRASH_REASON_PREFIX)) {
                            String abortMessage = getMiddleContent(line);
                            if (!TextUtils.isEmpty(abortMessage)) {
                                if (TextUtils.isEmpty(crashReason)) {
                                    crashReason = abortMessage;
                                } else {
                                    crashReason = crashReason + "," + abortMessage;
                                }
                                mProcessedKey.add(NATIVE_CRASH_REASON_PREFIX);
                            }
                        }
                    }
                }
                line = bufferedReader.readLine();
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().warn(TAG, throwable);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable throwable) {
                    LoggerFactory.getTraceLogger().warn(TAG, throwable);
                }
            }
        }
    }
}
