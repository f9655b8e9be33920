package cn.melreza.app.personal.auth.net;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Opens a face check (Alipay certify) for this name and certificate number.
 */
public class AliPayCertUrlRequest extends ParamsRequest<AliPayCertUrlBean> {

    public AliPayCertUrlRequest(String realName, String certNo) {
        super("realName", realName, "certNo", certNo);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.fetchAliPayFaceAuthUrl(body());
    }
}
