package request;

import call.ApiCall;
import cn.melreza.app.bean.map.PharmacyBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import search.PlaceQuery;

/**
 * One page of the designated pharmacies of a division, nearest to the given position first.
 */
public class PharmacyListRequest extends BaseApiRequest<PharmacyBean> {
    private final JSONObject params;

    /**
     * @param openElec "1" for pharmacies that take the e-voucher only, "" for all
     */
    public PharmacyListRequest(String admdvs, int pageNum, int pageSize, double lat, double lnt,
                               String openElec, String keyword) {
        params = PlaceQuery.params(admdvs, pageNum, pageSize, lat, lnt);
        params.put("openElec", openElec);
        params.put("rtalPhacName", keyword);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.pharmacyList(RequestBodyFactory.create(params));
    }
}
