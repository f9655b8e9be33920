/*
 * Posts the new name under the key "nickname" to the nickname endpoint; the answer's data is read
 * as a Boolean.
 */
package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Sets the account's nickname.
 */
public class UpdateNickNameRequest extends ParamsRequest<Boolean> {

    public UpdateNickNameRequest(String nickname) {
        super("nickname", nickname);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.modifyNickName(body());
    }
}
