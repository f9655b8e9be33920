/*
 * Posts the face-check report of a new-device login through api.loginFaceCertifyUpload, with the
 * person's certificate and name in the body; the reply's data is read as a Token.
 */
package loginrequest;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.retrofit.api.Token;
import com.google.gson.JsonObject;

/**
 * 新设备登录: reports the face check of the login session loginSerialNum.
 */
public class FaceCertifyUploadRequest extends ParamsRequest<Token> {

    public FaceCertifyUploadRequest(String loginSerialNum, String certifyId, String idCardNo, String certType, String realName, int purpose) {
        // loginSerialNum ties this check to the login session opened earlier in the same flow.
        super("loginSerialNum", loginSerialNum, "certifyId", certifyId, "idCardNo", idCardNo, "certType", certType, "realName", realName, "purpose", purpose);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginFaceCertifyUpload(body());
    }
}
