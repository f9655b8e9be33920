package auth;

import call.ApiCall;
import cn.melreza.app.login.bean.MatchAliAuthBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 通过医保码密码核验身份: the SM3 hex of the voucher password opens a recovery session (serialNum).
 */
public class MatchAliAuthRequest extends BaseApiRequest<MatchAliAuthBean> {
    private final JSONObject params = new JSONObject();

    public MatchAliAuthRequest(String certType, String certNo, String voucherPassword, boolean isLogin) {
        params.put("certType", certType);
        params.put("certNo", certNo);
        params.put("voucherPassword", voucherPassword);
        params.put("isLogin", isLogin);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.matchVoucherPassword(RequestBodyFactory.create(params));
    }
}
