/*
 * Sends the message id as the only parameter; since T is Object, BaseApiRequest takes the data
 * type from the callback.
 */
package cn.melreza.app.request;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Marks a message as read.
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
