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

    /**
     * Proves the purpose (12 delete the account, 13 revoke the real name) by a passed face check
     * (certifyId) or by the voucher password (its SM3 hex).
     */
    public AuthRequest(int purpose, int authSence, String certifyId, String password) {
        super("purpose", purpose, "authSence", authSence, "certifyId", certifyId, "password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.applyAuth(body());
    }
}
