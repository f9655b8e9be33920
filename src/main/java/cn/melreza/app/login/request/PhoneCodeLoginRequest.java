package cn.melreza.app.login.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import cn.melreza.app.retrofit.api.Token;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 验证码登录: phone, the SMS code and the device's token.
 */
public class PhoneCodeLoginRequest extends BaseApiRequest<Token> {
    private final JSONObject params = new JSONObject();

    public PhoneCodeLoginRequest(String phone, String smsCode, String deviceToken) {
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("deviceToken", deviceToken);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.login(RequestBodyFactory.create(params));
    }
}
