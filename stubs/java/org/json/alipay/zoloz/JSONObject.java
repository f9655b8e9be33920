// Stand-in for the repackaged org.json JSONObject of the verification SDK: the platform's org.json.
package org.json.alipay.zoloz;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {
    public JSONObject(String json) throws JSONException {
        super(json);
    }
}
