package requests;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * Hands the activation state query a business trace number to settle first.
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
