package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.GetBindBankCardSmsBean;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Asks the bank to send an SMS code to the phone of the family member's debit card ("D").
 */
public class BindBankCardSmsRequest extends ParamsRequest<GetBindBankCardSmsBean> {

    public BindBankCardSmsRequest(String certNo, String certType, String bankCard, String cardType) {
        super("certNo", certNo, "certType", certType, "bankCard", bankCard, "cardType", cardType);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getBankCardSms(body());
    }
}
