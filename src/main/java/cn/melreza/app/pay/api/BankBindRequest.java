/*
 * Sends the card details, the SMS code and the serial number from the earlier code request to the
 * bind endpoint, and reads back the new card's id.
 */
package cn.melreza.app.pay.api;

import call.ApiCall;
import cn.melreza.app.pay.bean.BankBindResult;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Binds a card to the account once its SMS code is right.
 */
public class BankBindRequest extends ParamsRequest<BankBindResult> {

    public BankBindRequest(String bankName, String bankCode, String cardNo, String cardType, String phone, String code, String serialNo, String certNo, String date, String cvv) {
        // The code parameter goes out under the name smsCode; arguments must stay in
        // name-then-value pairs, or the parent's pairing loop misreads them.
        super("bankName", bankName, "bankCode", bankCode, "cardNo", cardNo, "cardType", cardType, "phone", phone, "smsCode", code, "serialNo", serialNo, "certNo", certNo, "date", date, "cvv", cvv);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.bankBind(body());
    }
}
