/*
 * Serializes the merged abnormal-context map into crash-log text: one key<ACPS>value line per
 * entry, skipping empty keys or values, then the END_LINE terminator at which
 * AbnormalContextParamsUtil's parser stops.
 */
package com.alipay.mobile.hsa.crash;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;
import java.util.concurrent.Callable;

public class AbnormalContextParamsCallback implements Callable<String> {

    /**
     * The parser drops any pair whose split gives other than two parts, so a value containing
     * SPLIT is lost.
     */
    static final String SPLIT = "<ACPS>";
    static final String END_LINE = "AbnormalContextParams: end";
    static final String START_LINE = "AbnormalContextParams:";

    static final String END_LINE_CACHED = "AbnormalContextParamsCached: end";
    static final String START_LINE_CACHED = "AbnormalContextParamsCached:";

    private static final String END_TAG = " end";

    private static final String TAG = "AbnormalContextParamsCallback";

    /**
     * On any failure only END_LINE is returned, so the block still closes; a value holding
     * newlines spans several lines, which the parser joins back.
     */
    @Override
    public String call() throws Exception {
        try {
            Map<String, String> abnormalContextMap = AbnormalContextParamsUtil.getAbnormalContextParamsMap();
            StringBuilder paramStr = new StringBuilder();
            for (Map.Entry<String, String> entry : abnormalContextMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    paramStr.append(key);
                    paramStr.append(SPLIT);
                    paramStr.append(value);
                    paramStr.append("\n");
                }
            }
            paramStr.append(END_LINE);
            return paramStr.toString();
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().warn(TAG, ex);
        }
        return END_LINE;
    }
}
