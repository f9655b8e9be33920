/*
 * Fetches the division tree through api.admdvsTree and reads it as a list of AdmdvsTreeBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.AdmdvsTreeBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;
import java.util.ArrayList;

/**
 * The administrative division tree (provinces, their cities, their districts).
 */
public class AdmdvsTreeRequest extends BaseApiRequest<ArrayList<AdmdvsTreeBean>> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // The request has no filter, so the body is made from null.
        return api.admdvsTree(RequestBodyFactory.create(null));
    }
}
