/*
 * Sends the scanned business's three identifiers, copied from a SettleDetailBean, together with
 * the password, and reads the reply as a ScanPwdCheckResultBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.ScanPwdCheckResultBean;
import cn.melreza.app.bean.SettleDetailBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Confirms a scanned merchant business with the voucher password (SM3 hex).
 */
public class ScanPwdCheckRequest extends ParamsRequest<ScanPwdCheckResultBean> {

    public ScanPwdCheckRequest(SettleDetailBean detail, String password) {
        // detail must be non-null; its keys go out under the same names ScanCodeCheckRequest uses,
        // with password added last.
        super("resBizNo", detail.getResBizNo(), "chnlId", detail.getChnlId(),
                "chnlUserId", detail.getChnlUserId(), "password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.scanPwdCheck(body());
    }
}
