package cn.melreza.app.evoucher.request;

import call.ApiCall;
import cn.melreza.app.bean.Family;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Sets the first voucher password (SM3 hex) of the account, or of a bound family member.
 */
public class PwdSetRequest extends ParamsRequest<Object> {
    private final Family family;

    public PwdSetRequest(String password, Family family) {
        super("password", password, "userId", family == null ? null : family.getUserId());
        this.family = family;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return family == null ? api.changePassword(body()) : api.changeBindassword(body());
    }
}
