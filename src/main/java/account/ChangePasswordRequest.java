package account;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 修改登录密码: the SHA-256 hex of the old and of the new password; the other sessions end.
 */
public class ChangePasswordRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public ChangePasswordRequest(String oldPassword, String password) {
        params.put("oldPassword", oldPassword);
        params.put("password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.updateLoginPassword(RequestBodyFactory.create(params));
    }
}
