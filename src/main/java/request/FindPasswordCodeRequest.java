package request;

import call.ApiCall;
import cn.melreza.app.login.bean.GetPhoneCodeBean;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 找回密码验证码: data false when no account is bound to the phone.
 */
public class FindPasswordCodeRequest extends ParamsRequest<GetPhoneCodeBean> {

    public FindPasswordCodeRequest(String phone) {
        super("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.findPasswordCode(body());
    }
}
