/*
 * Builds a JSON body with only the phone number and sends it to the password-reset code endpoint,
 * whose result is read as a Boolean.
 */
package cn.melreza.app.login.request;

import call.ApiCall;
import com.google.gson.JsonObject;

/**
 * 重置/找回密码的短信验证码, sent to a registered phone.
 */
public class GetSmsCodeRequest extends ParamsRequest<Boolean> {

    public GetSmsCodeRequest(String phone) {
        super("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.resetPasswordCode(body());
    }
}
