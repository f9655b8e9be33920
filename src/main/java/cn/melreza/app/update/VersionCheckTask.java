/*
 * Sends the installed version name inside the standard request envelope; the parsed answer is a
 * NewVersionInfo.
 */
package cn.melreza.app.update;

import call.ApiCall;
import cn.melreza.app.common.entity.NewVersionInfo;
import cn.melreza.app.config.AppConfig;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Asks whether a newer app version is out.
 */
public class VersionCheckTask extends BaseApiRequest<NewVersionInfo> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("version", AppConfig.VERSION_NAME);
        // The envelope is plain mode with the current environment's passid as appId.
        return api.updateVersion(RequestBodyFactory.create(params));
    }
}
