package request;

import call.ApiCall;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

/**
 * Closes the logged-in user's reimbursement notice (首页报销提醒) so it is not shown again.
 */
public class ReimbursementCloseRequest extends BaseApiRequest<String> {

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.closeReimbursementNotice(RequestBodyFactory.create(null));
    }
}
