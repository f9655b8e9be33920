/*
 * A request with no parameters. It passes a null body source to getServerGuideList and expects a
 * list of GuidanceTitleBean entries.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.GuidanceTitleBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;
import java.util.ArrayList;

/**
 * The service guidance tree.
 */
public class GuidanceRequest extends BaseApiRequest<ArrayList<GuidanceTitleBean>> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getServerGuideList(RequestBodyFactory.create(null));
    }
}
