package cn.melreza.app.request;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Asks for the flag the account record keeps for this account (ChangePhoneActivity asks it after
 * the number changed, before it logs out).
 */
public class IsFhUserRequest extends ParamsRequest<Boolean> {

    public IsFhUserRequest(String userId) {
        super("userId", userId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.isFhUser(body());
    }
}
