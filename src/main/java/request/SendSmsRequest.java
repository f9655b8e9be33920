package request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 找回密码: SMS to the phone of the identity check session serialNum.
 */
public class SendSmsRequest extends ParamsRequest<Boolean> {

    public SendSmsRequest(String mobile, String certType, String certNo, String serialNum) {
        super("mobile", mobile, "certType", certType, "certNo", certNo, "serialNum", serialNum);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.findBackPhoneSendSms(body());
    }
}
