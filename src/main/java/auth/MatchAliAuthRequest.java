package auth;

import call.ApiCall;
import cn.melreza.app.login.bean.MatchAliAuthBean;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 通过医保码密码核验身份: the SM3 hex of the voucher password opens a recovery session (serialNum).
 */
public class MatchAliAuthRequest extends ParamsRequest<MatchAliAuthBean> {

    public MatchAliAuthRequest(String certType, String certNo, String voucherPassword, boolean isLogin) {
        super("certType", certType, "certNo", certNo, "voucherPassword", voucherPassword, "isLogin", isLogin);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.matchVoucherPassword(body());
    }
}
