/*
 * Asks for every page's module settings in one call; the body carries orgCode when a code is given
 * and is otherwise an empty object.
 */
package cn.melreza.app.request;

import android.text.TextUtils;

import call.ApiCall;
import cn.melreza.app.dao.bean.NewModuleDataBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * The module configuration of every page (home, care-mode home, personal ...), optionally the one
 * of an insured place.
 */
public class ModuleListRequest extends BaseApiRequest<NewModuleDataBean> {

    private final String orgCode;

    public ModuleListRequest() {
        // The empty code means invokeApi sends no orgCode.
        this("");
    }

    public ModuleListRequest(String orgCode) {
        this.orgCode = orgCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        // TextUtils.isEmpty covers both null and "", so new ModuleListRequest(null) sends the same
        // empty body as new ModuleListRequest().
        if (!TextUtils.isEmpty(orgCode)) {
            params.put("orgCode", orgCode);
        }
        return api.getNewBatchGetModuleInfo(RequestBodyFactory.create(params));
    }
}
