package familyrequest;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.BindFamilyResultBean;

import com.google.gson.JsonObject;

/**
 * Binds a newborn by its birth certificate. userId is the mother's passed face check, or empty
 * when her voucher password was checked instead.
 */
public class BindFamilyRequest extends ParamsRequest<BindFamilyResultBean> {

    public BindFamilyRequest(String babyName, String birthCode, String userId, String failureTime, String efur,
                             String relationShip, String birthSex, String psnId, String psnBirthDay) {
        super("babyName", babyName, "birthCode", birthCode, "userId", userId, "failureTime", failureTime,
                "efur", efur, "relationShip", relationShip, "birthSex", birthSex, "psnId", psnId,
                "psnBirthDay", psnBirthDay);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.bindAccount(body());
    }
}
