/*
 * Builds the body by hand as a fastjson object with appId and version; BaseApiRequest parses the
 * answer's data into CheckUniVersionBean.
 */
package cn.melreza.app.request;

import call.ApiCall;
import cn.melreza.app.bean.CheckUniVersionBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Whether an installed applet version is the latest.
 */
public class CheckUniVersionRequest extends BaseApiRequest<CheckUniVersionBean> {
    private final String appId;
    private final String version;

    public CheckUniVersionRequest(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // A new object on each invokeApi, holding the values fixed in the constructor.
        JSONObject params = new JSONObject();
        params.put("appId", appId);
        params.put("version", version);
        return api.checkUniVersion(RequestBodyFactory.create(params));
    }
}
