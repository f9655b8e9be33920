package request;

import call.ApiCall;
import cn.melreza.app.bean.SettleDetailBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The merchant business behind a scanned code, waiting for the user's password.
 */
public class ScanCodeCheckRequest extends ParamsRequest<SettleDetailBean> {

    public ScanCodeCheckRequest(String resBizNo, String chnlId, String chnlUserId) {
        super("resBizNo", resBizNo, "chnlId", chnlId, "chnlUserId", chnlUserId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.scanCodeCheck(body());
    }
}
