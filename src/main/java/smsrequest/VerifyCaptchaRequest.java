package smsrequest;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 新设备登录核验: checks the SMS code of the check session certifyId for the account.
 */
public class VerifyCaptchaRequest extends ParamsRequest<Boolean> {

    public VerifyCaptchaRequest(String phone, String code, String certifyId, String scene, String account) {
        super("phone", phone, "code", code, "certifyId", certifyId, "scene", scene, "account", account);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginCheckVerifyCode(body());
    }
}
