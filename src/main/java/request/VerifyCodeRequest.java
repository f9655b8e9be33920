package request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 找回密码: checks the SMS code of the identity check session serialNum.
 */
public class VerifyCodeRequest extends ParamsRequest<Boolean> {

    public VerifyCodeRequest(String certType, String certNo, String serialNum, String code) {
        super("certType", certType, "certNo", certNo, "serialNum", serialNum, "code", code);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.findBackPhoneVerifyCode(body());
    }
}
