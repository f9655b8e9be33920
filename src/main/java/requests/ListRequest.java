package requests;

import call.ApiCall;
import cn.melreza.app.bean.GetEcStateInsuListBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * The voucher state of the account with its insured places.
 */
public class ListRequest extends ParamsRequest<GetEcStateInsuListBean> {

    public ListRequest() {
        super();
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkEcStatus(body());
    }
}
