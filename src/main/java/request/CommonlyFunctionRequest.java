/*
 * Fetches the commonly used functions through api.getCommonlyFunction and reads them as a list of
 * CommonlyFunctionBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.searchfunction.CommonlyFunctionBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;
import java.util.ArrayList;

/**
 * The functions offered as commonly used.
 */
public class CommonlyFunctionRequest extends BaseApiRequest<ArrayList<CommonlyFunctionBean>> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        // No parameters are needed, so the body is made from null.
        return api.getCommonlyFunction(RequestBodyFactory.create(null));
    }
}
