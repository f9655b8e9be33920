/*
 * Fetches the voucher's authorised channels through getAuthList; the answer is read into
 * EmpowerPro.
 */
package cn.melreza.app.evoucher.request;

import call.ApiCall;
import cn.melreza.app.evoucher.bean.EmpowerPro;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The channels the voucher is authorised to.
 */
public class EmpowerListRequest extends ParamsRequest<EmpowerPro> {

    /**
     * Passes no name/value pairs, so body() carries none of this request's own.
     */
    public EmpowerListRequest() {
        super();
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getAuthList(body());
    }
}
