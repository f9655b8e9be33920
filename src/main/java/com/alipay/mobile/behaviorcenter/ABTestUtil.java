/*
 * Looks up A/B test data for an SPM id through the logging context's AbtestInfoGetter, either as a
 * raw log string or as extra key/value pairs merged into a caller's map.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.abtest.AbtestInfoGetter;
import com.alipay.mobile.common.logging.api.abtest.AbtestInfoGetterV2;

import java.util.HashMap;
import java.util.Map;

public class ABTestUtil {
    public static String getAbtestLog(String spmId) {
        if (LoggerFactory.getLogContext() == null) {
            return null;
        }

        AbtestInfoGetter abtestInfoGetter =
                LoggerFactory.getLogContext().getAbtestInfoGetter();
        if (abtestInfoGetter == null) {
            return null;
        }

        return abtestInfoGetter.getLogForSpmID(spmId);
    }

    /**
     * Returns params untouched unless spmId contains a dot, a V2 getter exists and it returns
     * non-null info; a null params map is replaced by a new HashMap only when there is info to
     * merge.
     */
    public static Map<String, String> appendAbtestExtInfo(String spmId, Map<String, String> params) {
        if (TextUtils.isEmpty(spmId) || !spmId.contains(".")) {
            return params;
        }

        if (LoggerFactory.getLogContext() == null) {
            return params;
        }
        AbtestInfoGetter getter = LoggerFactory.getLogContext().getAbtestInfoGetter();
        if (getter == null  || !(getter instanceof AbtestInfoGetterV2)) {
            return params;
        }

        Map<String, String> extInfo = ((AbtestInfoGetterV2) getter).getExtInfoForSpmID(spmId);
        if (extInfo == null) {
             return params;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Entries from extInfo overwrite any same-named keys already in params.
        params.putAll(extInfo);
        return params;
    }
}
