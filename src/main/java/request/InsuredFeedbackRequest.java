package request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Reports the user's correct insured place, with a phone and an email to answer on.
 */
public class InsuredFeedbackRequest extends ParamsRequest<Boolean> {

    public InsuredFeedbackRequest(String userId, String certNo, String phone, String email, String insured,
                                  String name, String provCode, String cityCode) {
        super("userId", userId, "certNo", certNo, "phone", phone, "email", email, "insured", insured,
                "name", name, "provCode", provCode, "cityCode", cityCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.insuredFeedback(body());
    }
}
