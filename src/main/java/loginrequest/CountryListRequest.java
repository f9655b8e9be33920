package loginrequest;

import call.ApiCall;
import cn.melreza.app.bean.CountryWrapperBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 国家或地区列表, grouped by the initial letter of the short name.
 */
public class CountryListRequest extends BaseApiRequest<ArrayList<CountryWrapperBean>> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.countryList(RequestBodyFactory.create(null));
    }
}
