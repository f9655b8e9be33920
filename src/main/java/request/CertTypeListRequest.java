package request;

import call.ApiCall;
import cn.melreza.app.bean.CertTypeBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The certificate types a user may register or bind with.
 */
public class CertTypeListRequest extends BaseApiRequest<ArrayList<CertTypeBean>> {
    private final String lt;
    private final boolean containsIdCard;

    /**
     * @param lt             list type sent as is ("" for all)
     * @param containsIdCard whether the mainland ID card ("01") is listed too
     */
    public CertTypeListRequest(String lt, boolean containsIdCard) {
        this.lt = lt;
        this.containsIdCard = containsIdCard;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("lt", lt);
        params.put("containsIdCard", containsIdCard);
        return api.certTypeList(RequestBodyFactory.create(params));
    }
}
