package request;

import call.ApiCall;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.login.request.ParamsRequest;
import com.google.gson.JsonObject;

/**
 * 亲情账户校验主账号医保码密码: the SM3 hex of the password and the family code text it unlocks.
 */
public class FamilyPasswordCheckRequest extends ParamsRequest<PwdCheckResult> {

    public FamilyPasswordCheckRequest(String password, String resultText) {
        super("password", password, "resultText", resultText);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkFamilyPwd(body());
    }
}
