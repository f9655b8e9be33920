package cn.melreza.app.evoucher.request;

import call.ApiCall;
import cn.melreza.app.evoucher.bean.EmpowerDelResult;
import cn.melreza.app.evoucher.bean.EmpowerItem;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Revokes the voucher's authorisation to a channel; the voucher password (SM3 hex) confirms it.
 */
public class EmpowerDelRequest extends ParamsRequest<EmpowerDelResult> {

    public EmpowerDelRequest(EmpowerItem item, String password) {
        super("chnlId", item.getChnlId(), "password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.deleteAuth(body());
    }
}
