package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.BeiAnBean;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import call.ApiCall;

/**
 * One page of the user's out-of-area filings of a list type (99 all, 0 dealing, 1 finished,
 * 2 rejected).
 */
public class BeiAnRecordRequest extends ParamsRequest<ArrayList<BeiAnBean>> {

    public BeiAnRecordRequest(int listType, int pageNo, int size) {
        super("listType", listType, "pageNo", pageNo, "size", size);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.recordListGet(body());
    }
}
