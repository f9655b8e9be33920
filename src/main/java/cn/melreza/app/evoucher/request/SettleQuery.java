package cn.melreza.app.evoucher.request;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The bills of the account that wait to be settled.
 */
public class SettleQuery extends ParamsRequest<Object> {

    public SettleQuery() {
        super();
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.settleList(body());
    }
}
