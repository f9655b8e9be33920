package request;

import call.ApiCall;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 校验医保码密码: the SM3 hex of the voucher password of the logged-in account.
 */
public class PasswordCheckRequest extends BaseApiRequest<PwdCheckResult> {
    private final JSONObject params = new JSONObject();

    public PasswordCheckRequest(String password) {
        params.put("password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkPwd(RequestBodyFactory.create(params));
    }
}
