package cn.melreza.app.pay.request;

import call.ApiCall;
import cn.melreza.app.pay.bean.SettleResultPro;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Settles a bill that has nothing left to pay by the user.
 */
public class SettleRequest extends ParamsRequest<SettleResultPro> {

    public SettleRequest(String payOrderId) {
        super("payOrdId", payOrderId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.settleMedPay(body());
    }
}
