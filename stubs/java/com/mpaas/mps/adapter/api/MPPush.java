// Stand-in for the mPaaS push adapter MPPush: binding a user to a device token is kept in memory
// (no push gateway here); opening a message is logged.
package com.mpaas.mps.adapter.api;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.data.MPPushMsg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import alipay.yunpushcore.rpc.ResultPbPB;

public class MPPush {
    private static final Map<String, String> BINDINGS = new ConcurrentHashMap<>();

    public static ResultPbPB bind(Context context, String userId, String token) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return new ResultPbPB(false, "3001", "userId and token are required");
        }
        BINDINGS.put(token, userId);
        return new ResultPbPB(true, "100", "bound");
    }

    public static ResultPbPB unbind(Context context, String userId, String token) {
        if (TextUtils.isEmpty(token) || !TextUtils.equals(BINDINGS.get(token), userId)) {
            return new ResultPbPB(false, "3002", "not bound");
        }
        BINDINGS.remove(token);
        return new ResultPbPB(true, "100", "unbound");
    }

    /** The user the token is bound to, or null: whom the gateway would deliver to. */
    public static String boundUser(String token) {
        return BINDINGS.get(token);
    }

    public static void reportPushOpen(MPPushMsg msg) {
        LoggerFactory.getTraceLogger().info("MPPush", "push opened: " + msg);
    }
}
