package cn.melreza.app.login.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * SMS code for logging in with the phone, or (REGISTER) for registering it.
 */
public class SendCodeRequest extends BaseApiRequest<Boolean> {
    public static final int LOGIN = 0;
    public static final int REGISTER = 1;

    private final JSONObject params = new JSONObject();
    private final int scene;

    public SendCodeRequest(String phone) {
        this(phone, LOGIN);
    }

    public SendCodeRequest(String phone, int scene) {
        this.scene = scene;
        params.put("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        if (scene == REGISTER) {
            return api.registerCode(RequestBodyFactory.create(params));
        }
        return api.loginCode(RequestBodyFactory.create(params));
    }
}
