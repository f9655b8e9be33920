/*
 * Requests the entries of one dictionary type: invokeApi puts the type given at construction into
 * a JSON object under "type", turns it into a request body and returns the dicList call, whose
 * reply the class types as ArrayList<DicBean>.
 */
package dictionary;

import call.ApiCall;
import cn.melreza.app.bean.DicBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import java.util.ArrayList;

/**
 * The entries of one dictionary (for example "MEDINSLV", the hospital levels).
 */
public class DicListRequest extends BaseApiRequest<ArrayList<DicBean>> {
    private final String type;

    public DicListRequest(String type) {
        this.type = type;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("type", type);
        return api.dicList(RequestBodyFactory.create(params));
    }
}
