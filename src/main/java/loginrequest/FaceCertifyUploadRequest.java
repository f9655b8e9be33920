package loginrequest;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import cn.melreza.app.retrofit.api.Token;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 新设备登录: reports the face check of the login session loginSerialNum.
 */
public class FaceCertifyUploadRequest extends BaseApiRequest<Token> {
    private final JSONObject params = new JSONObject();

    public FaceCertifyUploadRequest(String loginSerialNum, String certifyId, String idCardNo, String certType, String realName, int purpose) {
        params.put("loginSerialNum", loginSerialNum);
        params.put("certifyId", certifyId);
        params.put("idCardNo", idCardNo);
        params.put("certType", certType);
        params.put("realName", realName);
        params.put("purpose", purpose);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginFaceCertifyUpload(RequestBodyFactory.create(params));
    }
}
