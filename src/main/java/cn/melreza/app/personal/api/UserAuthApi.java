package cn.melreza.app.personal.api;

import cn.melreza.app.bean.UserAuth;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * The voucher state of a bound family member: activated, password set, insured place.
 */
public class UserAuthApi extends ParamsRequest<UserAuth> {

    public UserAuthApi(String userId) {
        super("userId", userId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkFamilyEcStatus(body());
    }
}
