package cn.melreza.app.evoucher.request;

import call.ApiCall;
import cn.melreza.app.evoucher.bean.CodeUsedState;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The state of a voucher code: stas 0 unused, 1 used by a merchant, 2 expired.
 */
public class QrCodeStateRequest extends ParamsRequest<CodeUsedState> {

    public QrCodeStateRequest(String ecQrCode) {
        super("ecQrCode", ecQrCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkQrcodeStatus(body());
    }
}
