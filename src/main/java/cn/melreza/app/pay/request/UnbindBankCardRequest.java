/*
 * Posts the card id as "bankCardId" to the bank-unbind endpoint; the result type is Object, so no
 * answer fields are mapped to a bean.
 */
package cn.melreza.app.pay.request;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Unbinds a bank card of the account.
 */
public class UnbindBankCardRequest extends ParamsRequest<Object> {

    public UnbindBankCardRequest(String bankCardId) {
        super("bankCardId", bankCardId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.bankUnBind(body());
    }
}
