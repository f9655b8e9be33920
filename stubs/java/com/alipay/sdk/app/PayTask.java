// Stand-in for the Alipay pay SDK's PayTask (billing). No payment is made on this host: payV2
// answers "6001" (the user left the payment unpaid) unless a test's own call has set the next
// answer to paid with setNextResultPaid().
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 call answers paid ("9000"). */
    public static synchronized void setNextResultPaid() {
        nextPaid = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = nextPaid;
            nextPaid = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
