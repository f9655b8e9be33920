/*
 * Sends the scanned code under the key appletCode to scanUniAppCode. The reply is read as a
 * ScanUniAppCodeBean describing the applet to open.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.ScanUniAppCodeBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Resolves a scanned applet code to the applet.
 */
public class UniAppCodeRequest extends BaseApiRequest<ScanUniAppCodeBean> {
    private final String appletCode;

    public UniAppCodeRequest(String appletCode) {
        this.appletCode = appletCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("appletCode", appletCode);
        return api.scanUniAppCode(RequestBodyFactory.create(params));
    }
}
