package request;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Deletes the account, proven by a passed face check (certifyId) or the voucher password (its SM3
 * hex); true when it is gone.
 */
public class DeleteAccountRequest extends ParamsRequest<Boolean> {

    public DeleteAccountRequest(int purpose, int type, String certifyId, String password) {
        super("purpose", purpose, "type", type, "certifyId", certifyId, "password", password);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.cancelAccount(body());
    }
}
