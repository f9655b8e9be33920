package cn.melreza.app.personal.auth.net;

import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Sets the real name from the name, card number and both ID-card photos; answers whether it was set.
 */
public class IdCardImageAuthRequest extends BaseApiRequest<Boolean> {

    private final IdCardAuthRequest req;

    public IdCardImageAuthRequest(IdCardAuthRequest req) {
        this.req = req;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.doIdCardImageAuth(RequestBodyFactory.create((JSONObject) JSONObject.toJSON(req)));
    }
}
