/*
 * Posts the user's city name and its code to addUserLocation, and the reply's data is read as a
 * plain Object.
 */
package request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Records the city the logged-in user is in.
 */
public class UploadLocationRequest extends BaseApiRequest<Object> {
    private final String city;
    private final String cityCode;

    public UploadLocationRequest(String city, String cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // Both values are put as given, name first then code, and the body is rebuilt on every
        // invokeApi call from the two final fields.
        JSONObject params = new JSONObject();
        params.put("city", city);
        params.put("cityCode", cityCode);
        return api.addUserLocation(RequestBodyFactory.create(params));
    }
}
