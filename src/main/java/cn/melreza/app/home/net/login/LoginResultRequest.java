/*
 * Sends the user's decision on a web-console login code to confirmLoginQuick. The body carries the
 * code's uuid, the account, the password and a status. The result type Object leaves the reply
 * unmapped.
 */
package cn.melreza.app.home.net.login;

import androidx.annotation.StringDef;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * The user's answer to a web-console login code: confirm or cancel.
 */
public class LoginResultRequest extends BaseApiRequest<Object> {

    /**
     * StringDef limits status to sucLogin or cancelLogin at lint time only; other strings still
     * compile.
     */
    @StringDef({"sucLogin", "cancelLogin"})
    public @interface LoginStatus {
    }

    private final String uuid;
    private final String account;
    private final String password;
    private final String status;

    public LoginResultRequest(String uuid, String account, String password, @LoginStatus String status) {
        this.uuid = uuid;
        this.account = account;
        this.password = password;
        this.status = status;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("uuid", uuid);
        params.put("account", account);
        // account and password go into the body exactly as passed in.
        params.put("password", password);
        params.put("status", status);
        return api.confirmLoginQuick(RequestBodyFactory.create(params));
    }
}
