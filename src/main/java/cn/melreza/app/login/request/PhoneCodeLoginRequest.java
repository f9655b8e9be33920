/*
 * Packs the phone, SMS code and device token, in that order, into the JSON body for the code-login
 * endpoint, whose response is read as a Token.
 */
package cn.melreza.app.login.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.Token;
import com.google.gson.JsonObject;

/**
 * 验证码登录: phone, the SMS code and the device's token.
 */
public class PhoneCodeLoginRequest extends ParamsRequest<Token> {

    public PhoneCodeLoginRequest(String phone, String smsCode, String deviceToken) {
        super("phone", phone, "smsCode", smsCode, "deviceToken", deviceToken);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.login(body());
    }
}
