package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Asks whether another account already holds the real name of this ID-card number.
 */
public class QueryIdCardAuthRequest extends ParamsRequest<Boolean> {

    public QueryIdCardAuthRequest(String idCardNo) {
        super("idCardNo", idCardNo);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkIdentityCrtf(body());
    }
}
