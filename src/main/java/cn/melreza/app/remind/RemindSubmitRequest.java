package cn.melreza.app.remind;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Asks for a reminder about the voucher of an insured place.
 */
public class RemindSubmitRequest extends ParamsRequest<Boolean> {

    public RemindSubmitRequest(String remindType, String insuplc, int insuplcCode) {
        super("remindType", remindType, "insuplc", insuplc, "insuplcCode", insuplcCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.remindSubmit(body());
    }
}
