package loginrequest;

import call.ApiCall;
import cn.melreza.app.bean.LoginInitBean;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 新设备登录核验: sends an SMS code to the phone and opens the check session (certifyId).
 */
public class SendCaptchaRequest extends ParamsRequest<LoginInitBean> {

    public SendCaptchaRequest(String phone, String certifyId, String scene) {
        super("phone", phone, "certifyId", certifyId, "scene", scene);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginCheckSendCode(body());
    }
}
