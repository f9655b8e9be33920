/*
 * Wraps one map from division code to AdmdvsBean, giving keyed lookup of division records; the map
 * is null until setAdmdvsMap is called.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * 行政区划缓存bean
 */
@Keep
public class AdmnsCacheBean {
    //map key code value bean
    private HashMap<String, AdmdvsBean> admdvsMap;


    public HashMap<String, AdmdvsBean> getAdmdvsMap() {
        return admdvsMap;
    }

    public void setAdmdvsMap(HashMap<String, AdmdvsBean> admdvsMap) {
        this.admdvsMap = admdvsMap;
    }
}
