package cn.melreza.app.pay.request;

import call.ApiCall;
import cn.melreza.app.pay.bean.SettleOrderDetailPro;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * A bill with the server's split: fund pay + personal account + own pay = total.
 */
public class SettleDetailRequest extends ParamsRequest<SettleOrderDetailPro> {

    public SettleDetailRequest(String payOrderId) {
        super("payOrdId", payOrderId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.settleDetail(body());
    }
}
