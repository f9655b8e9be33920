package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.MessageRecordList;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * One page of the user's messages, of one type or (without a type) of all types, newest first.
 */
public class MessageRecordRequest extends ParamsRequest<MessageRecordList> {

    public MessageRecordRequest(int msgType, int pageNo, int pageSize) {
        super("msgType", msgType, "pageNo", pageNo, "pageSize", pageSize);
    }

    public MessageRecordRequest(int pageNo, int pageSize) {
        super("pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.fetchRecordList(body());
    }
}
