/*
 * Pulls the crashing thread name and the back trace out of a multi-line crash report. parse runs
 * innerParse, which splits the text on newlines and takes the thread name from the first line with
 * the thread prefix. It joins the lines strictly between the first start marker and the next end
 * marker as the back trace. Any field it cannot find stays null.
 */
package com.alipay.mobile.hsa.nativecrash;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class UcJavaCrashInfo {
    private static final String TAG = "UcJavaCrashInfo";
    private static final String NEXT_LINE = "\n";
    private static final String THREAD_NAME_PREFIX = "Thread Name: '";
    private static final String THREAD_NAME_SUFFIX = "'";
    private static final String BACK_TRACK_STARTS = "Back traces starts.";
    private static final String BACK_TRACK_ENDS = "Back traces ends.";

    private String crashThread;
    private String backTrace;

    /**
     * Returns the index of the first line at or after begin that meets every non-empty criterion
     * among prefix, suffix and substring. It returns -1 when lines is null, when begin is past the
     * end, or when nothing matches. With all criteria empty, begin itself matches.
     */
    private int getFirstLineFits(String[] lines, String prefix, String suffix, String contain, int begin) {
        if (lines == null || begin > lines.length - 1) {
            return -1;
        }

        boolean prefixEmpty = TextUtils.isEmpty(prefix);
        boolean suffixEmpty = TextUtils.isEmpty(suffix);
        boolean containEmpty = TextUtils.isEmpty(contain);
        for (int i = begin; i < lines.length; ++i) {
            boolean fit = true;
            if (!prefixEmpty && !lines[i].startsWith(prefix)) {
                fit = false;
            }

            if (!suffixEmpty && !lines[i].endsWith(suffix)) {
                fit = false;
            }

            if (!containEmpty && !lines[i].contains(contain)) {
                fit = false;
            }

            if (fit) {
                return i;
            }
        }

        return -1;
    }

    private void innerParse(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        String[] lines = info.split(NEXT_LINE);

        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith(THREAD_NAME_PREFIX)) {
                this.crashThread = lines[i].replace(THREAD_NAME_PREFIX, "");
                // replace removes every apostrophe in the line, not only the closing quote.
                this.crashThread = this.crashThread.replace(THREAD_NAME_SUFFIX, "");
                break;
            }
        }

        int startLine = getFirstLineFits(lines, BACK_TRACK_STARTS, null, null, 0);
        // Starting after the start line stops an earlier end marker from matching. With no start
        // marker the search runs from 0, but the guard below discards the result.
        int endLine = getFirstLineFits(lines, BACK_TRACK_ENDS, null, null, startLine + 1);
        if (startLine >= 0 && endLine > startLine) {
            StringBuilder builder = new StringBuilder();
            for (int i = startLine + 1; i < endLine; ++i) {
                if (builder.length() > 0) {
                    builder.append(NEXT_LINE);
                }

                builder.append(lines[i]);
            }

            this.backTrace = builder.toString();
        }
    }

    public static UcJavaCrashInfo parse(String info) {
        UcJavaCrashInfo ucJavaCrashInfo = new UcJavaCrashInfo();
        try {
            // Failures are only logged, so callers always get an instance, keeping whatever was
            // set before the failure.
            ucJavaCrashInfo.innerParse(info);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }

        return ucJavaCrashInfo;
    }

    public String getBackTrace() {
        return backTrace;
    }

    public String getCrashThread() {
        return crashThread;
    }
}
