/*
 * Posts this device's token to updateDeviceToken, and the reply's data is read as a Boolean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server this device's push token for the logged-in user.
 */
public class UpdatePushTokenRequest extends BaseApiRequest<Boolean> {
    private final String deviceToken;

    public UpdatePushTokenRequest(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // The map is made on each call and holds only the token, under the server's key pushToken
        // rather than the field name deviceToken.
        Map<String, Object> params = new HashMap<>();
        params.put("pushToken", deviceToken);
        return api.updateDeviceToken(RequestBodyFactory.create(params));
    }
}
