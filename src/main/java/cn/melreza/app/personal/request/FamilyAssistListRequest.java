package cn.melreza.app.personal.request;

import cn.melreza.app.personal.bean.FamilyAssist;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import call.ApiCall;

/**
 * The accounts that have bound the user as a family member.
 */
public class FamilyAssistListRequest extends BaseApiRequest<ArrayList<FamilyAssist>> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getAllBeBoundAssist(RequestBodyFactory.create(null));
    }
}
