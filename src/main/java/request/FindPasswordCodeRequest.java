package request;

import call.ApiCall;
import cn.melreza.app.login.bean.GetPhoneCodeBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 找回密码验证码: data false when no account is bound to the phone.
 */
public class FindPasswordCodeRequest extends BaseApiRequest<GetPhoneCodeBean> {
    private final JSONObject params = new JSONObject();

    public FindPasswordCodeRequest(String phone) {
        params.put("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.findPasswordCode(RequestBodyFactory.create(params));
    }
}
