package cn.melreza.app.pay.api;

import call.ApiCall;
import cn.melreza.app.pay.bean.BankBin;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The bank and card type of a card number.
 */
public class BankBinQuery extends ParamsRequest<BankBin> {

    public BankBinQuery(String cardNo) {
        super("cardNo", cardNo);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.settleBankBin(body());
    }
}
