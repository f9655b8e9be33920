package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Sends the SMS code that proves a new phone number before the account moves to it.
 */
public class GetVerifyCodeRequest extends ParamsRequest<Boolean> {

    public GetVerifyCodeRequest(String phone) {
        super("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.changePhoneCode(body());
    }
}
