package loginapi;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import cn.melreza.app.retrofit.api.Token;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 信任设备: the SM3 hex of the voucher password finishes the login session serialNum.
 */
public class LoginAfterEcRequest extends BaseApiRequest<Token> {
    private final JSONObject params = new JSONObject();

    public LoginAfterEcRequest(String serialNum, String voucherPassword) {
        params.put("serialNum", serialNum);
        params.put("voucherPassword", voucherPassword);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginAfterEc(RequestBodyFactory.create(params));
    }
}
