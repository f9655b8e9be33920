package cn.melreza.app.pay.request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Settlement records: with (pageNo, pageSize, keyword) a page of the account's settled bills
 * (SettleRecordPro), with (payOrderId, setlSn) the state of one bill (SettleOrderRecordDetailPro).
 * The callback's type says which.
 */
public class SettleRecordRequest<T> extends ParamsRequest<T> {
    private final boolean list;

    public SettleRecordRequest(int pageNo, int pageSize, String keyword) {
        super("pageNo", pageNo, "pageSize", pageSize, "keyword", keyword);
        list = true;
    }

    public SettleRecordRequest(String payOrderId, String setlSn) {
        super("payOrdId", payOrderId, "setlSn", setlSn);
        list = false;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return list ? api.settleRecordList(body()) : api.settleStatus(body());
    }
}
