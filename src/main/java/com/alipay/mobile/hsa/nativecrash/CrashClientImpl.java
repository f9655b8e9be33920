package com.alipay.mobile.hsa.nativecrash;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.mobile.hsa.crash.AbnormalContextParamsUtil;
import com.alipay.mobile.hsa.logging.XCrashInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports a crash log written by the crash monitor: the crash facts read from the tombstone
 * (reason, thread, process, app version, foreground, page in front), its stack signature, and the
 * abnormal context the app's crash callbacks added to it, as one APM monitor record. The log is
 * deleted once reported, so the next start does not report it again.
 */
public class CrashClientImpl {
    private static final String TAG = "CrashClientImpl";

    public void onLogGenerated(File logFile, String crashType) {
        if (logFile == null || !logFile.isFile()) {
            return;
        }
        String content;
        try (InputStream in = new FileInputStream(logFile)) {
            byte[] bytes = new byte[(int) logFile.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            content = new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "read crash log failed: " + logFile, e);
            return;
        }
        Map<String, String> params = new HashMap<>(AbnormalContextParamsUtil.getAbnormalContextParamsFromLog(content));
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        XCrashInfo info = XCrashInfo.parse(context, content);
        if (info != null) {
            // The exception's type and message come from the tombstone's Java stack section. The
            // same text parses to one cached info, which has its reason from the first report.
            if (LogType.JAVA_TYPE.equals(crashType) && info.crashReason == null) {
                info.parseJavaForSafeGuard(XCrashInfo.getJavaStacks(content));
            }
            params.put("crashReason", info.crashReason);
            params.put("threadName", info.threadName);
            params.put("processName", info.processName);
            params.put("appVersion", info.appVersion);
            params.put("foreground", info.foreGround);
            params.put("viewId", info.viewId);
            params.put("crashTime", String.valueOf(info.crashTime));
        }
        params.put("stackFrame", CrashCombineUtils.UserTrackReport(logFile.getAbsolutePath(), crashType));
        params.put("crashType", crashType);
        params.put("filePath", logFile.getAbsolutePath());
        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_APM", "APM_CRASHSDK_" + crashType.toUpperCase(), "1000", params);
        LoggerFactory.getLogContext().flush(true);
        FileUtil.deleteFileNotDir(logFile);
    }
}
