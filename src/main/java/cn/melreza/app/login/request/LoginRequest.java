package cn.melreza.app.login.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import cn.melreza.app.retrofit.api.Token;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 注册并登录: phone, the push registration id, the SHA-256 hex of the password and the SMS code.
 */
public class LoginRequest extends BaseApiRequest<Token> {
    private final JSONObject params = new JSONObject();

    public LoginRequest(String phone, String registrationId, String password, String smsCode) {
        params.put("phone", phone);
        params.put("registrationId", registrationId);
        params.put("password", password);
        params.put("smsCode", smsCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.register(RequestBodyFactory.create(params));
    }
}
