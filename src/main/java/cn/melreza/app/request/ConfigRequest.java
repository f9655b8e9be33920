package cn.melreza.app.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

/**
 * The app settings the server hands out (notice switch, filing count...).
 */
public class ConfigRequest extends BaseApiRequest<JsonObject> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getAppConfig(RequestBodyFactory.create(null));
    }
}
