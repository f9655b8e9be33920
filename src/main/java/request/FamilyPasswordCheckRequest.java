package request;

import call.ApiCall;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 亲情账户校验主账号医保码密码: the SM3 hex of the password and the family code text it unlocks.
 */
public class FamilyPasswordCheckRequest extends BaseApiRequest<PwdCheckResult> {
    private final JSONObject params = new JSONObject();

    public FamilyPasswordCheckRequest(String password, String resultText) {
        params.put("password", password);
        params.put("resultText", resultText);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkFamilyPwd(RequestBodyFactory.create(params));
    }
}
