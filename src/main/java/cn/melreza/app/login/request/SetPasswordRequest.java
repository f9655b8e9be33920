package cn.melreza.app.login.request;

import call.ApiCall;
import com.google.gson.JsonObject;

/**
 * 首次设置登录密码: the SHA-256 hex of the new password, for the logged-in account.
 */
public class SetPasswordRequest extends ParamsRequest<Boolean> {

    public SetPasswordRequest(String password) {
        super("password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.setPasswordFirst(body());
    }
}
