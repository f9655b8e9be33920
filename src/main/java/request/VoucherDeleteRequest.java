package request;

import call.ApiCall;
import cn.melreza.app.evoucher.bean.EvoucherDeleteResultBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Cancels the voucher of the account (oprtType 10: by the user).
 */
public class VoucherDeleteRequest extends ParamsRequest<EvoucherDeleteResultBean> {

    public VoucherDeleteRequest(String oprtType) {
        super("oprtType", oprtType);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.cancelVoucher(body());
    }
}
