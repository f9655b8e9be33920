package request;

import call.ApiCall;
import cn.melreza.app.bean.Family;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 亲情账户: the members the logged-in user has bound.
 */
public class FamilyListRequest extends BaseApiRequest<ArrayList<Family>> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getAllBoundAccount(RequestBodyFactory.create(null));
    }
}
