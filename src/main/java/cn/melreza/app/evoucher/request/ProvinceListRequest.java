package cn.melreza.app.evoucher.request;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The provinces where the voucher is open: division code -> name.
 */
public class ProvinceListRequest extends ParamsRequest<java.util.Map> {

    public ProvinceListRequest() {
        super();
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getOpenProvinceList(body());
    }
}
