package loginrequest;

import call.ApiCall;
import cn.melreza.app.bean.LoginInitBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 新设备登录核验: sends an SMS code to the phone and opens the check session (certifyId).
 */
public class SendCaptchaRequest extends BaseApiRequest<LoginInitBean> {
    private final JSONObject params = new JSONObject();

    public SendCaptchaRequest(String phone, String certifyId, String scene) {
        params.put("phone", phone);
        params.put("certifyId", certifyId);
        params.put("scene", scene);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginCheckSendCode(RequestBodyFactory.create(params));
    }
}
