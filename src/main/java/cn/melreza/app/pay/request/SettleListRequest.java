package cn.melreza.app.pay.request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.pay.bean.SettleOrderPro;

import com.google.gson.JsonObject;

/**
 * The account's bills that wait to be paid.
 */
public class SettleListRequest extends ParamsRequest<SettleOrderPro> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.settleList(body());
    }
}
