package cn.melreza.app.login.request;

import call.ApiCall;
import com.google.gson.JsonObject;

/**
 * SMS code for logging in with the phone, or (REGISTER) for registering it.
 */
public class SendCodeRequest extends ParamsRequest<Boolean> {
    public static final int LOGIN = 0;
    public static final int REGISTER = 1;

    private final int scene;

    public SendCodeRequest(String phone) {
        this(phone, LOGIN);
    }

    public SendCodeRequest(String phone, int scene) {
        super("phone", phone);
        this.scene = scene;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return scene == REGISTER ? api.registerCode(body()) : api.loginCode(body());
    }
}
