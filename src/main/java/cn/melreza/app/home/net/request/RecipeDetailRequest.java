/*
 * Fetches one prescription from getRecipeDetail. The person is named by name, certificate number
 * and certificate type, and the prescription by rxNo and instCode. All five go into the body under
 * the same keys as the field names.
 */
package cn.melreza.app.home.net.request;

import call.ApiCall;
import cn.melreza.app.home.bean.RecipeDetailBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * One prescription of the user.
 */
public class RecipeDetailRequest extends BaseApiRequest<RecipeDetailBean> {
    private final String psnName;
    private final String certNo;
    private final String certType;
    private final String rxNo;
    private final String instCode;

    /**
     * Five String parameters in a row; the compiler will not catch swapped arguments.
     */
    public RecipeDetailRequest(String psnName, String certNo, String certType, String rxNo, String instCode) {
        this.psnName = psnName;
        this.certNo = certNo;
        this.certType = certType;
        this.rxNo = rxNo;
        this.instCode = instCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("psnName", psnName);
        params.put("certNo", certNo);
        params.put("certType", certType);
        params.put("rxNo", rxNo);
        params.put("instCode", instCode);
        return api.getRecipeDetail(RequestBodyFactory.create(params));
    }
}
