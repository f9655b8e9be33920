package request;

import call.ApiCall;
import cn.melreza.app.bean.LoginAfterFindBackPwdBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 找回密码后登录: the verified recovery session serialNum gives a new session.
 */
public class LoginAfterFindBackPwdRequest extends BaseApiRequest<LoginAfterFindBackPwdBean> {
    private final JSONObject params = new JSONObject();

    public LoginAfterFindBackPwdRequest(String certNo, String certType, String serialNum, String deviceToken, String oaid, String deviceSignToken) {
        params.put("certNo", certNo);
        params.put("certType", certType);
        params.put("serialNum", serialNum);
        params.put("deviceToken", deviceToken);
        params.put("oaid", oaid);
        params.put("deviceSignToken", deviceSignToken);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.loginAfterFindBackPwd(RequestBodyFactory.create(params));
    }
}
