/*
 * Builds a paged announcement query. invokeApi puts the page number and size into a fastjson
 * object, turns it into a body with RequestBodyFactory and calls getAnnouncementList. The type
 * parameter names AnnouncementDetailList as the expected result.
 */
package cn.melreza.app.home.net;

import call.ApiCall;
import cn.melreza.app.home.bean.AnnouncementDetailList;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * One page of announcements.
 */
public class AnnouncementListRequest extends BaseApiRequest<AnnouncementDetailList> {
    private final int pageIndex;
    private final int pageSize;

    public AnnouncementListRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        // pageIndex goes out under the key pageNum; the caller decides where numbering starts.
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        return api.getAnnouncementList(RequestBodyFactory.create(params));
    }
}
