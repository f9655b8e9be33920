/*
 * Fetches the PDF of one prescription from getRecipePreview. It sends the same person and
 * prescription keys as the detail request plus rxTraceCode. The file comes back Base64-encoded in
 * RecipePreviewBean.
 */
package cn.melreza.app.home.net.request;

import call.ApiCall;
import cn.melreza.app.home.bean.RecipePreviewBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * The file (PDF) of one prescription.
 */
public class RecipePreviewRequest extends BaseApiRequest<RecipePreviewBean> {
    private final String psnName;
    private final String certNo;
    private final String certType;
    private final String rxTraceCode;
    private final String rxNo;
    private final String instCode;

    /**
     * Six String parameters; the order must match the fields, because the compiler cannot catch
     * swaps.
     */
    public RecipePreviewRequest(String psnName, String certNo, String certType, String rxTraceCode, String rxNo, String instCode) {
        this.psnName = psnName;
        this.certNo = certNo;
        this.certType = certType;
        this.rxTraceCode = rxTraceCode;
        this.rxNo = rxNo;
        this.instCode = instCode;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("psnName", psnName);
        params.put("certNo", certNo);
        params.put("certType", certType);
        params.put("rxTraceCode", rxTraceCode);
        params.put("rxNo", rxNo);
        params.put("instCode", instCode);
        return api.getRecipePreview(RequestBodyFactory.create(params));
    }
}
