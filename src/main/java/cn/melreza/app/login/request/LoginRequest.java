package cn.melreza.app.login.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.Token;
import com.google.gson.JsonObject;

/**
 * 注册并登录: phone, the push registration id, the SHA-256 hex of the password and the SMS code.
 */
public class LoginRequest extends ParamsRequest<Token> {

    public LoginRequest(String phone, String registrationId, String password, String smsCode) {
        super("phone", phone, "registrationId", registrationId, "password", password, "smsCode", smsCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.register(body());
    }
}
