/*
 * Posts a home-page column key to getHomeItesm and reads the reply as a list of
 * NewChildModuleBean, the child modules of that column.
 */
package service;

import call.ApiCall;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * All services under one column of the home page.
 */
public class ServiceRequest extends BaseApiRequest<List<NewModuleBean.NewChildModuleBean>> {
    private final String key;

    public ServiceRequest(String key) {
        this.key = key;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // The column is identified only by key, and a new body is made on each invokeApi call.
        JSONObject params = new JSONObject();
        params.put("key", key);
        return api.getHomeItesm(RequestBodyFactory.create(params));
    }
}
