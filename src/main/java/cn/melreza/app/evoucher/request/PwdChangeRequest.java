package cn.melreza.app.evoucher.request;

import call.ApiCall;
import cn.melreza.app.evoucher.bean.PwdChangeResult;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Changes the voucher password (old and new SM3 hex), or resets it (new only) after a face check
 * of the reset scene.
 */
public class PwdChangeRequest extends ParamsRequest<PwdChangeResult> {

    public PwdChangeRequest(String oldPassword, String password) {
        super("oldPassword", oldPassword, "password", password);
    }

    public PwdChangeRequest(String password) {
        super("password", password, "reset", true);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.changePassword(body());
    }
}
