package authrequest;

import call.ApiCall;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.FaceAuthResultBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Whether the face check of authParams.certifyId was passed by the mother on this birth
 * certificate.
 */
public class FaceAuthQueryRequest extends ParamsRequest<FaceAuthResultBean> {

    public FaceAuthQueryRequest(AuthParams authParams, String birthCode) {
        super("certifyId", authParams.certifyId, "birthCode", birthCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.queryBirthFaceAuth(body());
    }
}
