package cn.melreza.app.evoucher.request;

import call.ApiCall;
import cn.melreza.app.evoucher.bean.UserCode;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * A short-lived code of the account's voucher (the QR token and the person it stands for).
 */
public class UserCodeRequest extends ParamsRequest<UserCode> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.genEcCode(body());
    }
}
