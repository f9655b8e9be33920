/*
 * Fetches the logged-in user's home-page reimbursement notice through api.reimbursementNotice and
 * reads it as a ReimbursementBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.ReimbursementBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.google.gson.JsonObject;

/**
 * 首页报销提醒 of the logged-in user.
 */
public class ReimbursementRequest extends BaseApiRequest<ReimbursementBean> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // No parameters are needed, so the body is made from null.
        return api.reimbursementNotice(RequestBodyFactory.create(null));
    }
}
