package requests;

import call.ApiCall;
import cn.melreza.app.bean.GetEcStateInsuListBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

/**
 * 电子凭证激活状态与参保地列表 of the logged-in user.
 */
public class ListRequest extends BaseApiRequest<GetEcStateInsuListBean> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.checkEcStatus(RequestBodyFactory.create(null));
    }
}
