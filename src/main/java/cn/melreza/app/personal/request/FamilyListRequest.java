/*
 * Calls the bound-account endpoint, passing null to RequestBodyFactory rather than any parameters,
 * and maps the answer's data to a list of Family items.
 */
package cn.melreza.app.personal.request;

import cn.melreza.app.bean.Family;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import call.ApiCall;

/**
 * The family members the user has bound.
 */
public class FamilyListRequest extends BaseApiRequest<ArrayList<Family>> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getAllBoundAccount(RequestBodyFactory.create(null));
    }
}
