package request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 完善信息: binds the new phone to the account of the recovery session serialNum.
 */
public class AddPhoneRequest extends ParamsRequest<Boolean> {

    public AddPhoneRequest(String phone, String serialNum, String smsCode) {
        super("phone", phone, "serialNum", serialNum, "smsCode", smsCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.addPhone(body());
    }
}
