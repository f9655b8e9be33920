package loginrequest;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import cn.melreza.app.retrofit.api.Token;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 新设备登录: the password login completed after the phone and face checks.
 */
public class AccountLoginRequest extends BaseApiRequest<Token> {
    private final JSONObject params = new JSONObject();

    public AccountLoginRequest(String account, String deviceToken, String password, String loginCertifyId, String captchaCode, String imageKey, String deviceSignToken) {
        params.put("account", account);
        params.put("deviceToken", deviceToken);
        params.put("password", password);
        params.put("loginCertifyId", loginCertifyId);
        params.put("captchaCode", captchaCode);
        params.put("imageKey", imageKey);
        params.put("deviceSignToken", deviceSignToken);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginByPassword(RequestBodyFactory.create(params));
    }
}
