/*
 * Asks api.getInsuranceList for the regions offering one quick feature and reads them as a list of
 * InsuranceBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.InsuranceBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * Regions whose applet offers a quick feature.
 */
public class InsuranceListRequest extends BaseApiRequest<List<InsuranceBean>> {
    /**
     * The quick feature to filter by, sent as is.
     */
    private final String quickType;

    public InsuranceListRequest(String quickType) {
        this.quickType = quickType;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // The body is made on each call from quickType alone and wrapped by RequestBodyFactory.
        JSONObject params = new JSONObject();
        params.put("quickType", quickType);
        return api.getInsuranceList(RequestBodyFactory.create(params));
    }
}
