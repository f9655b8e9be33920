package cn.melreza.app.pay.request;

import call.ApiCall;
import cn.melreza.app.pay.bean.PrePayPro;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Posts the insurance parts of a bill and opens its own-pay sub-order.
 */
public class PrePayRequest extends ParamsRequest<PrePayPro> {

    public PrePayRequest(String payOrderId) {
        super("payOrdId", payOrderId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.ordPrePay(body());
    }
}
