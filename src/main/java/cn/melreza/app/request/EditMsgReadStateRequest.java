package cn.melreza.app.request;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Marks one message read.
 */
public class EditMsgReadStateRequest extends ParamsRequest<Object> {

    public EditMsgReadStateRequest(String msgId) {
        super("msgId", msgId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.msgEditstas(body());
    }
}
