package cn.melreza.app.request;

import call.ApiCall;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Applies a passed face check (certifyId) to a scene of the account (authSence 2: reset the voucher password); true when it is accepted.
 */
public class AuthRequest extends ParamsRequest<Boolean> {

    public AuthRequest(AuthParams params) {
        super("certifyId", params.certifyId, "authSence", params.authSence, "purpose", params.getPurpose());
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.applyAuth(body());
    }
}
