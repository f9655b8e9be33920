/*
 * Asks getOpenCityList for a province's open cities, sending that province's name and code. The
 * answer is typed as a raw Map.
 */
package cn.melreza.app.evoucher.request;

import call.ApiCall;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The open cities of a province: division code -> name.
 */
public class InsuredAreaRequest extends ParamsRequest<java.util.Map> {

    /**
     * The arguments become the body pairs provName and provCode, in that order.
     */
    public InsuredAreaRequest(String provName, String provCode) {
        super("provName", provName, "provCode", provCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getOpenCityList(body());
    }
}
