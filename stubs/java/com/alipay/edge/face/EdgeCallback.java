// Stand-in for the edge risk-control SDK's answer callback.
package com.alipay.edge.face;

import java.util.Map;

public interface EdgeCallback {
    void onBack(boolean success, Map<String, String> resultMap);
}
