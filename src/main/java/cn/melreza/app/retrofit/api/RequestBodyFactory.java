package cn.melreza.app.retrofit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;

import netconfig.AppConfig2;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the JSON body every APIService call sends:
 * {"encType": .., "signType": .., "appId": .., "timestamp": .., "data": {the parameters}}.
 * The plain mode is the one this client speaks: data goes as it is, unsigned, and the server
 * stand-in reads it the same way.
 */
public class RequestBodyFactory {
    public static final String PLAIN = "plain";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody create(Object params) {
        return create(PLAIN, PLAIN, null, params);
    }

    /**
     * @param appId the gateway app id; null takes the current environment's passid
     */
    public static RequestBody create(String encType, String signType, String appId, Object params) {
        JSONObject body = new JSONObject(true);
        body.put("encType", encType);
        body.put("signType", signType);
        body.put("appId", appId != null ? appId : AppConfig2.getCurrentEnv().getPassid());
        body.put("timestamp", System.currentTimeMillis());
        body.put("data", params == null ? new JSONObject()
                : params instanceof JsonElement ? JSON.parse(params.toString()) : JSON.toJSON(params));
        return RequestBody.create(JSON_TYPE, body.toJSONString());
    }
}
