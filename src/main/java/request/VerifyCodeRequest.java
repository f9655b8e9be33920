package request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 找回密码: checks the SMS code of the identity check session serialNum.
 */
public class VerifyCodeRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public VerifyCodeRequest(String certType, String certNo, String serialNum, String code) {
        params.put("certType", certType);
        params.put("certNo", certNo);
        params.put("serialNum", serialNum);
        params.put("code", code);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.findBackPhoneVerifyCode(RequestBodyFactory.create(params));
    }
}
