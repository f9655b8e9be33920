/*
 * Posts the uuid read from a web-console login code to reportScanComplete. The result type Object
 * leaves the reply unmapped.
 */
package cn.melreza.app.home.net.login;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Tells the web console that its login code was scanned.
 */
public class ScanLoginCheckRequest extends BaseApiRequest<Object> {
    private final String uuid;

    public ScanLoginCheckRequest(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("uuid", uuid);
        return api.reportScanComplete(RequestBodyFactory.create(params));
    }
}
