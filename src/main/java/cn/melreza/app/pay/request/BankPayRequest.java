package cn.melreza.app.pay.request;

import call.ApiCall;
import cn.melreza.app.pay.bean.BankPayResult;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Charges the own-pay part of a bill to a bound card; the nonce may be used once.
 */
public class BankPayRequest extends ParamsRequest<BankPayResult> {

    public BankPayRequest(String bankCardId, String bankNo, String hsecfc, String nonce, String ownpaySn) {
        super("bankCardId", bankCardId, "bankNo", bankNo, "hsecfc", hsecfc, "nonceStr", nonce, "ownpaySn", ownpaySn);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.bankPay(body());
    }
}
