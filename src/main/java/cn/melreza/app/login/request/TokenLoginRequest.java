package cn.melreza.app.login.request;

import android.content.Context;

import call.ApiCall;
import cn.melreza.app.config.UuidHelper;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import cn.melreza.app.retrofit.api.Token;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * 快捷（指纹）登录: the saved login name and secure token of this device give a new session.
 */
public class TokenLoginRequest extends BaseApiRequest<Token> {
    private final JSONObject params = new JSONObject();

    public TokenLoginRequest(Context context, String loginName, String loginToken) {
        params.put("loginName", loginName);
        params.put("loginToken", loginToken);
        params.put("deviceToken", UuidHelper.obtainUUID(context));
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.secureToLogin(RequestBodyFactory.create(params));
    }
}
