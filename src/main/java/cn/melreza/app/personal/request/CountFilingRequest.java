/*
 * Calls the filing-count endpoint, passing null to RequestBodyFactory rather than any parameters,
 * and maps the answer's data to a CountFiling.
 */
package cn.melreza.app.personal.request;

import cn.melreza.app.personal.bean.CountFiling;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Counts the user's out-of-area filings by review state.
 */
public class CountFilingRequest extends BaseApiRequest<CountFiling> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.countFilings(RequestBodyFactory.create(null));
    }
}
