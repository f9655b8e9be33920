package cn.melreza.app.personal.api;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Chooses the insured place whose code a bound family member shows.
 */
public class InsuOrgUpdateApi extends ParamsRequest<Object> {

    public InsuOrgUpdateApi(String orgCode, String userId) {
        super("orgCode", orgCode, "userId", userId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.setBindInsured(body());
    }
}
