/*
 * Asks api.queryAccount for the account at one insured place, given by orgCode, and reads the
 * reply as an InsuredAccountBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.InsuredAccountBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Balance of the user's insurance account at an insured place.
 */
public class BalanceRequest extends BaseApiRequest<InsuredAccountBean> {
    private final String orgCode;

    public BalanceRequest(String orgCode) {
        this.orgCode = orgCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // The body is built again on each call from the stored orgCode as a fastjson JSONObject,
        // then wrapped by RequestBodyFactory.
        JSONObject params = new JSONObject();
        params.put("orgCode", orgCode);
        return api.queryAccount(RequestBodyFactory.create(params));
    }
}
