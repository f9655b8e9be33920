package com.alipay.mobile.hsa.nativecrash;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The stack signature under which equal crashes are combined: the first frames of the crashing
 * stack in a crash log ("\tat" lines of a Java stack, "    #" lines of a native backtrace; for an
 * ANR trace, the frames of the "main" thread), joined by '|'. When the log holds no frame the
 * crash type itself is returned, which callers take as "nothing to report".
 */
public class CrashCombineUtils {
    private static final int MAX_FRAMES = 5;

    public static String UserTrackReport(String logPath, String crashType) {
        List<String> frames = new ArrayList<>();
        boolean anr = LogType.ANR_TYPE.equals(crashType);
        boolean inMain = !anr;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(new File(logPath)), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null && frames.size() < MAX_FRAMES) {
                if (anr && line.startsWith("\"")) {
                    if (inMain) {
                        break;
                    }
                    inMain = line.startsWith("\"main\"");
                    continue;
                }
                if (!inMain) {
                    continue;
                }
                String trimmed = line.trim();
                if (line.startsWith("\tat ") || (anr && trimmed.startsWith("at "))) {
                    frames.add(trimmed.substring(3));
                } else if (line.startsWith("    #")) {
                    frames.add(trimmed);
                } else if (!frames.isEmpty() && trimmed.isEmpty()) {
                    break;
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("CrashCombineUtils", e);
        }
        if (frames.isEmpty()) {
            return crashType;
        }
        StringBuilder sb = new StringBuilder();
        for (String frame : frames) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(frame);
        }
        return sb.toString();
    }
}
