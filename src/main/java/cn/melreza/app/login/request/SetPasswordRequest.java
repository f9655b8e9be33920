package cn.melreza.app.login.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 首次设置登录密码: the SHA-256 hex of the new password, for the logged-in account.
 */
public class SetPasswordRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public SetPasswordRequest(String password) {
        params.put("password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.setPasswordFirst(RequestBodyFactory.create(params));
    }
}
