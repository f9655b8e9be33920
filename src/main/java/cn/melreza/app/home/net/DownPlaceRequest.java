/*
 * A request with no parameters. invokeApi passes null to RequestBodyFactory.create and calls
 * downtimeNotify, expecting a DownPlaceBean.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.DownPlaceBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

/**
 * Regions whose out-of-area filing service is down for maintenance.
 */
public class DownPlaceRequest extends BaseApiRequest<DownPlaceBean> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.downtimeNotify(RequestBodyFactory.create(null));
    }
}
