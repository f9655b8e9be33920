package cn.melreza.app.login.request;

import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import cn.melreza.app.retrofit.api.Token;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * 密码登录: account (phone or certificate number), the device's token and the SHA-256 hex of the
 * password.
 */
public class PasswordLoginRequest extends BaseApiRequest<Token> {
    private final JSONObject params = new JSONObject();

    public PasswordLoginRequest(String account, String deviceToken, String password) {
        params.put("account", account);
        params.put("deviceToken", deviceToken);
        params.put("password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginByPassword(RequestBodyFactory.create(params));
    }
}
