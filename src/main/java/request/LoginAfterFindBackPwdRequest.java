/*
 * Logs in after a password recovery through api.loginAfterFindBackPwd, sending the certificate,
 * the verified recovery session and the device identifiers; the reply's data is read as a
 * LoginAfterFindBackPwdBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.LoginAfterFindBackPwdBean;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 找回密码后登录: the verified recovery session serialNum gives a new session.
 */
public class LoginAfterFindBackPwdRequest extends ParamsRequest<LoginAfterFindBackPwdBean> {

    public LoginAfterFindBackPwdRequest(String certNo, String certType, String serialNum, String deviceToken, String oaid, String deviceSignToken) {
        // serialNum must be the recovery session that was already verified, and the certificate
        // must match it.
        super("certNo", certNo, "certType", certType, "serialNum", serialNum, "deviceToken", deviceToken, "oaid", oaid, "deviceSignToken", deviceSignToken);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginAfterFindBackPwd(body());
    }
}
