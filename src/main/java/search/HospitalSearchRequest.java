package search;

import call.ApiCall;
import cn.melreza.app.bean.map.HospitalBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * One page of the designated hospitals of a division, nearest to the given position first.
 */
public class HospitalSearchRequest extends BaseApiRequest<HospitalBean> {
    private final JSONObject params;

    /**
     * @param openElec "1" for hospitals that take the e-voucher only, "" for all
     * @param medinsType institution type, "" for all
     * @param medinsLv   level (dictionary MEDINSLV value), "" for all
     */
    public HospitalSearchRequest(String admdvs, int pageNum, int pageSize, double lat, double lnt,
                                 String openElec, String keyword, String medinsType, String medinsLv) {
        params = PlaceQuery.params(admdvs, pageNum, pageSize, lat, lnt);
        params.put("openElec", openElec);
        params.put("medinsName", keyword);
        params.put("medinsType", medinsType);
        params.put("medinsLv", medinsLv);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.hospitalList(RequestBodyFactory.create(params));
    }
}
