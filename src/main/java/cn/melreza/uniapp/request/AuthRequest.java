/*
 * Builds one API call: the authToken passed to the constructor goes into a JSON object under the
 * key "authToken", becomes a request body and is posted through uniappAddAuth.
 */
package cn.melreza.uniapp.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import cn.melreza.uniapp.bean.RequestAuthBean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Records the logged-in user's consent to the mini-program's request named by authToken.
 */
public class AuthRequest extends BaseApiRequest<RequestAuthBean> {
    private final String authToken;

    public AuthRequest(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // fastjson's JSONObject builds the body, while the Gson JsonObject only types the call's
        // result.
        JSONObject params = new JSONObject();
        params.put("authToken", authToken);
        return api.uniappAddAuth(RequestBodyFactory.create(params));
    }
}
