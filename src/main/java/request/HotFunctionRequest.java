/*
 * Asks api.getHotFunction for the hot search words of one client type and reads them as a list of
 * HotFunctionBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.searchfunction.HotFunctionBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import java.util.ArrayList;

/**
 * The hot search words.
 */
public class HotFunctionRequest extends BaseApiRequest<ArrayList<HotFunctionBean>> {
    /**
     * The client type is kept as given and sent unchanged.
     */
    private final String clientType;

    public HotFunctionRequest(String clientType) {
        this.clientType = clientType;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // The body is built on each call of invokeApi, so it always carries the clientType fixed
        // at construction.
        JSONObject params = new JSONObject();
        params.put("clientType", clientType);
        return api.getHotFunction(RequestBodyFactory.create(params));
    }
}
