/*
 * Builds the shared place-list parameters through PlaceQuery, adds the agency-name filter, and
 * posts them to organizationList, reading the page as an OrganizationBean.
 */
package search;

import call.ApiCall;
import cn.melreza.app.bean.map.OrganizationBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * One page of the insurance agencies of a division, nearest to the given position first.
 */
public class OrganizationSearchRequest extends BaseApiRequest<OrganizationBean> {
    /**
     * Filled once in the constructor and reused as is by every invokeApi call.
     */
    private final JSONObject params;

    public OrganizationSearchRequest(String admdvs, int pageNum, int pageSize, double lat, double lnt,
                                     String keyword) {
        params = PlaceQuery.params(admdvs, pageNum, pageSize, lat, lnt);
        // The keyword goes under optinsName, beside the admdvs, pageNum, pageSize, lat and lnt
        // entries from PlaceQuery.
        params.put("optinsName", keyword);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.organizationList(RequestBodyFactory.create(params));
    }
}
