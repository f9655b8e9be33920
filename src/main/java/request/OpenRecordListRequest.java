package request;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.BeiAnOpenRecordBean;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import call.ApiCall;

/**
 * One page of the user's filing applications of a review state (chkFlag; "" all).
 */
public class OpenRecordListRequest extends ParamsRequest<ArrayList<BeiAnOpenRecordBean>> {

    /** The review state a tab lists: "" all, "1" opened, "2" failed, "6" closed. */
    public @interface RecordType {
    }

    public OpenRecordListRequest(String type, int pageNo, int pageSize) {
        super("type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getComnData(body());
    }
}
