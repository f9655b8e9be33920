package request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 完善信息: SMS code to the new phone.
 */
public class AddPhoneCodeRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public AddPhoneCodeRequest(String phone) {
        params.put("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.addPhoneCode(RequestBodyFactory.create(params));
    }
}
