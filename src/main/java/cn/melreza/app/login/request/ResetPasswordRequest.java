package cn.melreza.app.login.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 找回/重置密码: the phone's SMS code sets the new password (SHA-256 hex); with a certificate
 * number the phone must belong to that account.
 */
public class ResetPasswordRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public ResetPasswordRequest(String phone, String smsCode, int type, String password) {
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("type", type);
        params.put("password", password);
    }

    public ResetPasswordRequest(String certNo, String phone, String smsCode, String password) {
        params.put("certNo", certNo);
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.findPassword(RequestBodyFactory.create(params));
    }
}
