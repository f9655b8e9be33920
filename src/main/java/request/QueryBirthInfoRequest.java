package request;

import call.ApiCall;
import cn.melreza.app.bean.QueryBirthInfoBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Looks up a birth certificate by its number and the mother's name and ID card number.
 */
public class QueryBirthInfoRequest extends ParamsRequest<QueryBirthInfoBean> {

    public QueryBirthInfoRequest(String birthCertNo, String name, String idCard) {
        super("birthCertNo", birthCertNo, "name", name, "idCard", idCard);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.queryBirthInfo(body());
    }
}
