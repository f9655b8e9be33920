package cn.melreza.app.login.request;

import call.ApiCall;
import com.google.gson.JsonObject;

/**
 * 找回/重置密码: the phone's SMS code sets the new password (SHA-256 hex); with a certificate
 * number the phone must belong to that account.
 */
public class ResetPasswordRequest extends ParamsRequest<Boolean> {

    public ResetPasswordRequest(String phone, String smsCode, int type, String password) {
        super("phone", phone, "smsCode", smsCode, "type", type, "password", password);
    }

    public ResetPasswordRequest(String certNo, String phone, String smsCode, String password) {
        super("certNo", certNo, "phone", phone, "smsCode", smsCode, "password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.findPassword(body());
    }
}
