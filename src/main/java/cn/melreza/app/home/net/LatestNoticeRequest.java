/*
 * A request with no parameters. It sends a body built from null to getLatestNoticeInfo and expects
 * one LatestNoticeBean.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.LatestNoticeBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

/**
 * The notice that pops up on the home page.
 */
public class LatestNoticeRequest extends BaseApiRequest<LatestNoticeBean> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getLatestNoticeInfo(RequestBodyFactory.create(null));
    }
}
