/*
 * Posts the face-check id and its scene through api.queryAuthResult and reads the answer as a
 * Boolean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Whether the face check of authParams.certifyId passed.
 */
public class AuthResultRequest extends ParamsRequest<Boolean> {

    public AuthResultRequest(AuthParams authParams) {
        // Both values are read from authParams here, so a null authParams fails at construction
        // rather than when the request is sent.
        super("certifyId", authParams.certifyId, "authSence", authParams.authSence);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.queryAuthResult(body());
    }
}
