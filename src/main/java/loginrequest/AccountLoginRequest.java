/*
 * Builds the body of the password login from key/value pairs handed to ParamsRequest and posts it
 * through api.loginByPassword; the reply's data is read as a Token.
 */
package loginrequest;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.retrofit.api.Token;
import com.google.gson.JsonObject;

/**
 * 新设备登录: the password login completed after the phone and face checks.
 */
public class AccountLoginRequest extends ParamsRequest<Token> {

    public AccountLoginRequest(String account, String deviceToken, String password, String loginCertifyId, String captchaCode, String imageKey, String deviceSignToken) {
        // Each key string comes right before its value, so swapping two arguments sends a value
        // under another key.
        super("account", account, "deviceToken", deviceToken, "password", password, "loginCertifyId", loginCertifyId, "captchaCode", captchaCode, "imageKey", imageKey, "deviceSignToken", deviceSignToken);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginByPassword(body());
    }
}
