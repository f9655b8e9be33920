/*
 * Posts the search word under key to searchFunction and reads the reply as a SearchFunctionBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.searchfunction.SearchFunctionBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Functions and applets matching a search word.
 */
public class SearchFunctionRequest extends BaseApiRequest<SearchFunctionBean> {
    private final String key;

    public SearchFunctionRequest(String key) {
        this.key = key;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // The body is built anew on each invokeApi call from the stored key, so one request object
        // can be sent again with the same word.
        JSONObject params = new JSONObject();
        params.put("key", key);
        return api.searchFunction(RequestBodyFactory.create(params));
    }
}
