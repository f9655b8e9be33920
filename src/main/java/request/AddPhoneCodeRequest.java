/*
 * Posts only the new phone number through api.addPhoneCode so that a code is sent to it; the
 * reply's data is read as a Boolean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 完善信息: SMS code to the new phone.
 */
public class AddPhoneCodeRequest extends ParamsRequest<Boolean> {

    public AddPhoneCodeRequest(String phone) {
        super("phone", phone);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.addPhoneCode(body());
    }
}
