/*
 * Sends the policy kind under the key contractType to getSecretInfo. The reply is read as a
 * SecretBean holding the current policy of that kind.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.SecretBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * The current privacy policy of a kind.
 */
public class SecretRequest extends BaseApiRequest<SecretBean> {
    private final String contractType;

    public SecretRequest(String contractType) {
        this.contractType = contractType;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("contractType", contractType);
        return api.getSecretInfo(RequestBodyFactory.create(params));
    }
}
