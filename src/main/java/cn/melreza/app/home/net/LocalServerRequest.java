package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.bean.LocalServerItemData;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

/**
 * Regions whose local applet is open or not yet open.
 */
public class LocalServerRequest extends BaseApiRequest<LocalServerItemData> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.requestUniOpenState(RequestBodyFactory.create(null));
    }
}
