package pwdreset;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.FamilyPwdResetResult;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Gives a bound family member a new voucher password (SM3 hex), proven by the owner's own voucher
 * password (SM3 hex).
 */
public class PwdResetRequest extends ParamsRequest<FamilyPwdResetResult> {

    public PwdResetRequest(String oldPwd, String newPwd, String userId) {
        super("oldPwd", oldPwd, "newPwd", newPwd, "userId", userId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.changeBindassword(body());
    }
}
