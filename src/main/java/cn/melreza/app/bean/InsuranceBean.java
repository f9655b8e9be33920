package cn.melreza.app.bean;

import androidx.annotation.Keep;

import cn.melreza.app.bean.searchfunction.AppletFunctionBean;

/**
 * A region's applet offering a quick feature, with the page path that opens the feature.
 */
@Keep
public class InsuranceBean extends AppletFunctionBean {

    private String path;

    public String getPath() {
        return path;
    }
}
