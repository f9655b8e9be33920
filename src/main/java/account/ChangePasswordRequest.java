package account;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 修改登录密码: the SHA-256 hex of the old and of the new password; the other sessions end.
 */
public class ChangePasswordRequest extends ParamsRequest<Boolean> {

    public ChangePasswordRequest(String oldPassword, String password) {
        super("oldPassword", oldPassword, "password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.updateLoginPassword(body());
    }
}
