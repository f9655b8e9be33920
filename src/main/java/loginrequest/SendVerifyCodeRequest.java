/*
 * Posts the phone number alone through api.sendVerifyCode to get a password-change code; the
 * reply's data is read as a Boolean.
 */
package loginrequest;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 修改密码验证码, sent to the account's phone.
 */
public class SendVerifyCodeRequest extends ParamsRequest<Boolean> {

    public SendVerifyCodeRequest(String phone) {
        super("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.sendVerifyCode(body());
    }
}
