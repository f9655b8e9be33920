package smsrequest;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 新设备登录核验: checks the SMS code of the check session certifyId for the account.
 */
public class VerifyCaptchaRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public VerifyCaptchaRequest(String phone, String code, String certifyId, String scene, String account) {
        params.put("phone", phone);
        params.put("code", code);
        params.put("certifyId", certifyId);
        params.put("scene", scene);
        params.put("account", account);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginCheckVerifyCode(RequestBodyFactory.create(params));
    }
}
