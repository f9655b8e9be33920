/*
 * Sends one region code under the key adCode to requestUniBannerData. The result type is a list of
 * LocalHeaderDataBean, one header per entry, each carrying its applet, banners and quick entries.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.LocalHeaderDataBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import java.util.ArrayList;

/**
 * Banner and quick entries of the local area for a location.
 */
public class LocalHeaderRequest extends BaseApiRequest<ArrayList<LocalHeaderDataBean>> {
    private final String adCode;

    public LocalHeaderRequest(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("adCode", adCode);
        return api.requestUniBannerData(RequestBodyFactory.create(params));
    }
}
