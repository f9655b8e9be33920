/*
 * Asks newsList for one page of a single news kind. The body carries the kind, the page number and
 * the fixed page size, and the reply is a NewsInfoList.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.NewsInfoList;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * One page of news of one kind.
 */
public class NewsListRequest extends BaseApiRequest<NewsInfoList> {
    private final String newsType;
    private final int pageIndex;

    public NewsListRequest(String newsType, int pageIndex) {
        this.newsType = newsType;
        this.pageIndex = pageIndex;
    }

    /**
     * Sent as pageSize with every page; callers can compare a page's length against it.
     */
    public static final int PAGE_SIZE = 10;

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        // newsType goes out under the key bizCode, and pageIndex under pageNum.
        params.put("bizCode", newsType);
        params.put("pageNum", pageIndex);
        params.put("pageSize", PAGE_SIZE);
        return api.newsList(RequestBodyFactory.create(params));
    }
}
