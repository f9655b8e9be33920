package search;

import com.alibaba.fastjson.JSONObject;

/**
 * The parameters every nearby-place list sends: the division, the page and the user's position.
 */
public final class PlaceQuery {

    private PlaceQuery() {
    }

    public static JSONObject params(String admdvs, int pageNum, int pageSize, double lat, double lnt) {
        JSONObject params = new JSONObject();
        params.put("admdvs", admdvs);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("lat", lat);
        params.put("lnt", lnt);
        return params;
    }
}
