package request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 找回密码: SMS to the phone of the identity check session serialNum.
 */
public class SendSmsRequest extends BaseApiRequest<Boolean> {
    private final JSONObject params = new JSONObject();

    public SendSmsRequest(String mobile, String certType, String certNo, String serialNum) {
        params.put("mobile", mobile);
        params.put("certType", certType);
        params.put("certNo", certNo);
        params.put("serialNum", serialNum);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.findBackPhoneSendSms(RequestBodyFactory.create(params));
    }
}
