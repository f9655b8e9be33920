package request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 完善信息: binds the new phone to the account of the recovery session serialNum.
 */
public class AddPhoneRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public AddPhoneRequest(String phone, String serialNum, String smsCode) {
        params.put("phone", phone);
        params.put("serialNum", serialNum);
        params.put("smsCode", smsCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.addPhone(RequestBodyFactory.create(params));
    }
}
