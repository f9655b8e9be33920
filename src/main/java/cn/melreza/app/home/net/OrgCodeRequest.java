/*
 * Posts the chosen place's orgCode to chooseInsuredPlace. The result type Object means the reply
 * is not mapped to a specific bean.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Makes an insured place the user's current one.
 */
public class OrgCodeRequest extends BaseApiRequest<Object> {
    private final String orgCode;

    public OrgCodeRequest(String orgCode) {
        this.orgCode = orgCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("orgCode", orgCode);
        return api.chooseInsuredPlace(RequestBodyFactory.create(params));
    }
}
