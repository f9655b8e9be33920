// Stand-in for the mPaaS logging SDK's Behavor: one behaviour record (seed id, page id, three
// params, behaviour kind and two ext-param maps).
package com.alipay.mobile.common.logging.api.behavor;

import java.util.HashMap;
import java.util.Map;

public class Behavor {
    private String seedID;
    private String pageId;
    private String param1;
    private String param2;
    private String param3;
    private String behaviourPro;
    private String renderBizType;
    private final Map<String, String> extParams = new HashMap<>();
    private final Map<String, String> extParams5 = new HashMap<>();

    public void setSeedID(String seedID) {
        this.seedID = seedID;
    }

    public String getSeedID() {
        return seedID;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getBehaviourPro() {
        return behaviourPro;
    }

    public void setBehaviourPro(String behaviourPro) {
        this.behaviourPro = behaviourPro;
    }

    public void setRenderBizType(String renderBizType) {
        this.renderBizType = renderBizType;
    }

    public void addExtParam(String key, String value) {
        extParams.put(key, value);
    }

    public void addExtParam5(String key, String value) {
        extParams5.put(key, value);
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public Map<String, String> getExtParams5() {
        return extParams5;
    }

    @Override
    public String toString() {
        return behaviourPro + "," + seedID + "," + pageId + "," + param1 + "," + param2 + "," + param3
                + "," + renderBizType + "," + extParams + "," + extParams5;
    }
}
