package cn.melreza.app.pay.request;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.pay.bean.BankBeanPro;

import com.google.gson.JsonObject;

/**
 * The bank cards bound to the account (optionally those of one insured place). Fails with 500082
 * where the insured place takes no bank cards.
 */
public class BankListRequest extends ParamsRequest<BankBeanPro> {

    public BankListRequest() {
    }

    public BankListRequest(String insuplcAdmdvs) {
        super("insuplcAdmdvs", insuplcAdmdvs);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.settleBankList(body());
    }
}
