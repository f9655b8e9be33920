package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.NewPhoneNum;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Moves the account to a new phone number with the SMS code sent to it; the answer carries the
 * new access token.
 */
public class ModifyMobileRequest extends ParamsRequest<NewPhoneNum> {

    public ModifyMobileRequest(String phone, String smsCode, int type) {
        super("phone", phone, "smsCode", smsCode, "type", type);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.modifyPhoneNum(body());
    }
}
