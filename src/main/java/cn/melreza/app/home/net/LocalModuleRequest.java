/*
 * Asks getLocalModuleInfo for the home-page local-service card of one region. The body holds the
 * single key adCode, and the expected result is a LocalModuleInfoBean.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * The local-service card of the home page for a location.
 */
public class LocalModuleRequest extends BaseApiRequest<LocalModuleInfoBean> {
    private final String adCode;

    public LocalModuleRequest(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("adCode", adCode);
        return api.getLocalModuleInfo(RequestBodyFactory.create(params));
    }
}
