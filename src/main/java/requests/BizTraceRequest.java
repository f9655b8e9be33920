package requests;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The voucher state at the end of the business trace bizTraceNo.
 */
public class BizTraceRequest extends ParamsRequest<Object> {

    public BizTraceRequest(String bizTraceNo) {
        super("bizTraceNo", bizTraceNo);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkEcStatus(body());
    }
}
