// Stand-in for the edge risk-control SDK. There is no on-device risk model here: every query is
// answered "no risk found" (success, empty result).
package com.alipay.edge.face;

import java.util.HashMap;
import java.util.Map;

public class EdgeEventAnalyzer {
    private static final EdgeEventAnalyzer INSTANCE = new EdgeEventAnalyzer();

    public static EdgeEventAnalyzer getInstance() {
        return INSTANCE;
    }

    public void getRiskControl(String scene, Map<String, String> params, int timeoutMs, EdgeCallback callback) {
        callback.onBack(true, new HashMap<String, String>());
    }
}
