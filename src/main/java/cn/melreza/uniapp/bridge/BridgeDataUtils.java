package cn.melreza.uniapp.bridge;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads what a mini-program passes to the app's module and builds what it gets back.
 */
public final class BridgeDataUtils {

    private BridgeDataUtils() {
    }

    /** The consent request's token the mini-program passed ({"token": ...}). */
    public static String getToken(JSONObject data) {
        return data == null ? null : data.getString("token");
    }

    /** {"result": true|false} */
    public static JSONObject createResult(boolean result) {
        JSONObject object = new JSONObject();
        object.put("result", result);
        return object;
    }
}
