package cn.melreza.app.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

/**
 * 退出登录: ends the session of the current token on the server.
 */
public class LogoutRequest extends BaseApiRequest<Boolean> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.logout(RequestBodyFactory.create(null));
    }
}
