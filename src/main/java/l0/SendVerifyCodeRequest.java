package l0;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 修改密码验证码, sent to the account's phone.
 */
public class SendVerifyCodeRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public SendVerifyCodeRequest(String phone) {
        params.put("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.sendVerifyCode(RequestBodyFactory.create(params));
    }
}
