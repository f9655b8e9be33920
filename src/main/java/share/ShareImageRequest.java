/*
 * Posts the service entry's subKey to getShareInfo and reads the share image and texts as a
 * SharePlatformBean.
 */
package share;

import call.ApiCall;
import cn.melreza.app.bean.share.SharePlatformBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * The share image (long picture) and texts of a service entry.
 */
public class ShareImageRequest extends BaseApiRequest<SharePlatformBean> {
    private final String subKey;

    public ShareImageRequest(String subKey) {
        this.subKey = subKey;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // subKey is the only parameter; it is stored at construction and sent unchanged on every
        // call.
        JSONObject params = new JSONObject();
        params.put("subKey", subKey);
        return api.getShareInfo(RequestBodyFactory.create(params));
    }
}
