/*
 * Fetches the notice of the settlement whose setlEchoSn is given through api.settleFeedBackDetail
 * and reads it as a SettleFeedBackRecordDetail.
 */
package request;

import call.ApiCall;
import cn.melreza.app.pay.bean.SettleFeedBackRecordDetail;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The notice of one settlement.
 */
public class FeedBackDetailRequest extends ParamsRequest<SettleFeedBackRecordDetail> {

    public FeedBackDetailRequest(String setlEchoSn) {
        super("setlEchoSn", setlEchoSn);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.settleFeedBackDetail(body());
    }
}
