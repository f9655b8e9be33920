/*
 * Looks up, through api.findBackPhoneCheck, the account behind a name and a certificate and reads
 * the answer as a FindPasswordPhoneCheckBean carrying the masked bound phone.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.FindPasswordPhoneCheckBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Finds the account of a name and certificate and the (masked) phone bound to it.
 */
public class PhoneCheckRequest extends BaseApiRequest<FindPasswordPhoneCheckBean> {
    /**
     * The three identity fields are stored at construction and only read when the request is sent.
     */
    private final String name;
    private final String certNo;
    private final String certType;

    public PhoneCheckRequest(String name, String certNo, String certType) {
        this.name = name;
        this.certNo = certNo;
        this.certType = certType;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // A new fastjson JSONObject is filled on each call with name, certNo and certType, then
        // wrapped by RequestBodyFactory.
        JSONObject params = new JSONObject();
        params.put("name", name);
        params.put("certNo", certNo);
        params.put("certType", certType);
        return api.findBackPhoneCheck(RequestBodyFactory.create(params));
    }
}
