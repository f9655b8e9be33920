// Stand-in for the mPaaS logging SDK's Performance record (a render model of log records).
package com.alipay.mobile.common.logging.api.monitor;

import java.util.HashMap;
import java.util.Map;

public class Performance {
    private final Map<String, String> extPramas = new HashMap<>();

    public Map<String, String> getExtPramas() {
        return extPramas;
    }
}
