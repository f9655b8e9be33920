package cn.melreza.app.evoucher.request;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Sends the SMS of a voucher scene (reset_pwd) to the account's phone.
 */
public class PwdResetRequest extends ParamsRequest<Object> {

    public PwdResetRequest(String scene) {
        super("scene", scene);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.sendSms(body());
    }
}
