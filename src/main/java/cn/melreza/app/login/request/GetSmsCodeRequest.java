package cn.melreza.app.login.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 重置/找回密码的短信验证码, sent to a registered phone.
 */
public class GetSmsCodeRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public GetSmsCodeRequest(String phone) {
        params.put("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.resetPasswordCode(RequestBodyFactory.create(params));
    }
}
