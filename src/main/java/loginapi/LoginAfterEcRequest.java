package loginapi;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.retrofit.api.Token;
import com.google.gson.JsonObject;

/**
 * 信任设备: the SM3 hex of the voucher password finishes the login session serialNum.
 */
public class LoginAfterEcRequest extends ParamsRequest<Token> {

    public LoginAfterEcRequest(String serialNum, String voucherPassword) {
        super("serialNum", serialNum, "voucherPassword", voucherPassword);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginAfterEc(body());
    }
}
