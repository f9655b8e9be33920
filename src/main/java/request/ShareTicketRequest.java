package request;

import call.ApiCall;
import cn.melreza.app.bean.share.ShareTicketBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * A share ticket of the logged-in user for the shared service: its notice is the text to paste.
 */
public class ShareTicketRequest extends BaseApiRequest<ShareTicketBean> {
    private final String shareId;

    public ShareTicketRequest(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("shareId", shareId);
        return api.createShareTicket(RequestBodyFactory.create(params));
    }
}
