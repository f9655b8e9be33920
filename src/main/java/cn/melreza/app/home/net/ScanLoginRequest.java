package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Resolves a scanned web-page code to the address that signs the user in there.
 */
public class ScanLoginRequest extends BaseApiRequest<JSONObject> {
    private final String qrCode;

    public ScanLoginRequest(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("qrCode", qrCode);
        return api.scanLogin(RequestBodyFactory.create(params));
    }
}
