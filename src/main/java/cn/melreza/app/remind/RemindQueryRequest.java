package cn.melreza.app.remind;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Whether the account has asked for this reminder (cfcActiveAlert, chooseGinseng).
 */
public class RemindQueryRequest extends ParamsRequest<Boolean> {

    public RemindQueryRequest(String remindType) {
        super("remindType", remindType);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.remindQuery(body());
    }
}
