/*
 * Sends the member's user id as "userId" to the bound-insured-list endpoint and maps the answer's
 * data to an InsuredOrgPro.
 */
package cn.melreza.app.personal.api;

import cn.melreza.app.bean.InsuredOrgPro;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * The insured places of a bound family member.
 */
public class InsuredOrgProApi extends ParamsRequest<InsuredOrgPro> {

    public InsuredOrgProApi(String userId) {
        super("userId", userId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getBindInsuredList(body());
    }
}
