package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.BindFamilyResultBean;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Ends a family bond: type "1" I unbind a member I bound (userId), "2" I leave an account that
 * bound me (its userId).
 */
public class UnbindFamilyRequest extends ParamsRequest<BindFamilyResultBean> {

    public UnbindFamilyRequest(String userId, String type) {
        super("userId", userId, "type", type);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.unbindAccount(body());
    }
}
