/*
 * A request with no parameters. It calls newsTotalList with a body built from null and reads back
 * a NewsInfoList.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.NewsInfoList;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

/**
 * The latest news shown on the home page.
 */
public class NewsInfoRequest extends BaseApiRequest<NewsInfoList> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.newsTotalList(RequestBodyFactory.create(null));
    }
}
