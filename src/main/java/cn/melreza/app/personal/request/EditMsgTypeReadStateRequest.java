/*
 * Posts the message type as "msgType" to the type read-state endpoint; the result type is Object,
 * so no answer fields are mapped.
 */
package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Marks every message of this type read.
 */
public class EditMsgTypeReadStateRequest extends ParamsRequest<Object> {

    public EditMsgTypeReadStateRequest(int msgType) {
        super("msgType", msgType);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.msgTypeEditstas(body());
    }
}
