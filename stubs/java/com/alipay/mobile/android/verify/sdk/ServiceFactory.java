// Stand-in for the Alipay face verification SDK. The face check runs in the payment app, which is
// not on this host, and its outcome is kept by the server under the certify id; the stand-in
// returns as that app does when its flow ends normally (resultStatus 9000), on the main thread,
// and the caller then asks the server for the certify id's result.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static final ServiceFactory INSTANCE = new ServiceFactory();

    public static ServiceFactory build() {
        return INSTANCE;
    }

    public void startService(Activity activity, JSONObject bizParams, final ICallback callback) {
        LoggerFactory.getTraceLogger().info("VerifyService", "face verify for certifyId " + bizParams.getString("certifyId"));
        final Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(result));
    }
}
