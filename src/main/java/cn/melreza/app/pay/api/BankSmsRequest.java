package cn.melreza.app.pay.api;

import call.ApiCall;
import cn.melreza.app.pay.bean.BankSms;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Sends the SMS code that binding a card needs to the card's phone.
 */
public class BankSmsRequest extends ParamsRequest<BankSms> {

    public BankSmsRequest(String cardNo, String cardType, String certNo, String certType, String name, String phone) {
        super("cardNo", cardNo, "cardType", cardType, "certNo", certNo, "certType", certType, "name", name, "phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.bankSms(body());
    }
}
