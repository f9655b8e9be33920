/*
 * Builds a paged, filtered prescription query for getAllRecipes. The person is given by name and
 * certificate, the institution by instCode, and each call asks for one page of PAGE_SIZE entries.
 * The type parameter names RecipesBean as the result.
 */
package cn.melreza.app.home.net.request;

import androidx.annotation.StringDef;

import call.ApiCall;
import cn.melreza.app.home.bean.RecipesBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * One page of the user's prescriptions, filtered by a search word and sorted.
 */
public class RecipeListRequest extends BaseApiRequest<RecipesBean> {

    /**
     * Sent as pageSize on every page.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Sort order: "1" by time, "2" by hospital, "3" by department; "" leaves the server's order.
     */
    @StringDef({"", "1", "2", "3"})
    public @interface QueryParam {
    }

    private final String psnName;
    private final String certNo;
    private final String certType;
    private final String key;
    private final String instCode;
    private final String sortType;
    private final int pageNo;

    /**
     * sortType is checked against QueryParam by lint only; nothing checks it at run time.
     */
    public RecipeListRequest(String psnName, String certNo, String certType, String key, String instCode,
                             @QueryParam String sortType, int pageNo) {
        this.psnName = psnName;
        this.certNo = certNo;
        this.certType = certType;
        this.key = key;
        this.instCode = instCode;
        this.sortType = sortType;
        this.pageNo = pageNo;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        JSONObject params = new JSONObject();
        params.put("psnName", psnName);
        params.put("certNo", certNo);
        params.put("certType", certType);
        // key is the search word used to filter the list.
        params.put("key", key);
        params.put("instCode", instCode);
        params.put("sortType", sortType);
        // pageNo goes out as pageNum with PAGE_SIZE 10. If numbering starts at 1, page 3 asks for
        // entries 21 to 30.
        params.put("pageNum", pageNo);
        params.put("pageSize", PAGE_SIZE);
        return api.getAllRecipes(RequestBodyFactory.create(params));
    }
}
