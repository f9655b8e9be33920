package request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Asks whether the logged-in user may add one more family member; refused with 500507 (members
 * full) or 500508 (not real-name verified).
 */
public class SimpleRequest extends ParamsRequest<Object> {

    public SimpleRequest() {
        super();
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkFamilyBind(body());
    }
}
