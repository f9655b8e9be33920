package cn.melreza.app.login.request;

import android.content.Context;

import call.ApiCall;
import cn.melreza.app.config.UuidHelper;
import cn.melreza.app.retrofit.api.Token;
import com.google.gson.JsonObject;

/**
 * 快捷（指纹）登录: the saved login name and secure token of this device give a new session.
 */
public class TokenLoginRequest extends ParamsRequest<Token> {

    public TokenLoginRequest(Context context, String loginName, String loginToken) {
        super("loginName", loginName, "loginToken", loginToken, "deviceToken", UuidHelper.obtainUUID(context));
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.secureToLogin(body());
    }
}
