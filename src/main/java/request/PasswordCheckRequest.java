package request;

import call.ApiCall;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 校验医保码密码: the SM3 hex of the voucher password of the logged-in account.
 */
public class PasswordCheckRequest extends ParamsRequest<PwdCheckResult> {

    public PasswordCheckRequest(String password) {
        super("password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkPwd(body());
    }
}
