package cn.melreza.app.request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app settings the server hands out (notice switch, filing count...).
 */
public class ConfigRequest extends BaseApiRequest<JsonObject> {
    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.getAppConfig(RequestBodyFactory.create(null));
    }

    /**
     * The name of an insured kind (insurance type code) from the settings' "insuredKind" table
     * (code -> name); the code itself when the table does not have it.
     */
    public static String findInsuredKind(String json, String type) {
        try {
            JsonElement kinds = JsonParser.parseString(json).getAsJsonObject().get("insuredKind");
            if (type != null && kinds != null && kinds.isJsonObject() && kinds.getAsJsonObject().has(type)) {
                return kinds.getAsJsonObject().get(type).getAsString();
            }
        } catch (RuntimeException e) {
            // not a settings object: the code is shown as it is
        }
        return type;
    }
}
