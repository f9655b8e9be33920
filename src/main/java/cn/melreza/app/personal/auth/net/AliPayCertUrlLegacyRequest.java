/*
 * Sends the real name and certificate number under the same keys as AliPayCertUrlRequest and maps
 * the answer to the same AliPayCertUrlBean; only the endpoint differs.
 */
package cn.melreza.app.personal.auth.net;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Opens a face check through the older face-URL service.
 */
public class AliPayCertUrlLegacyRequest extends ParamsRequest<AliPayCertUrlBean> {

    public AliPayCertUrlLegacyRequest(String realName, String certNo) {
        super("realName", realName, "certNo", certNo);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getAuthFaceurl(body());
    }
}
