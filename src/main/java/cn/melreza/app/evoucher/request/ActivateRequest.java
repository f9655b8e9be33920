/*
 * Calls getActive with the body that ParamsRequest builds; the answer is typed as a Boolean.
 */
package cn.melreza.app.evoucher.request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Activates the account's voucher.
 */
public class ActivateRequest extends ParamsRequest<Boolean> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getActive(body());
    }
}
