/*
 * Holds one applet token string; @Keep prevents code shrinking from removing or renaming the
 * class.
 */
package cn.melreza.uniapp.bean;

import androidx.annotation.Keep;

@Keep
public class GetTokenBean {

    private String appletToken;

    public String getAppletToken() {
        return appletToken;
    }

    public void setAppletToken(String appletToken) {
        this.appletToken = appletToken;
    }
}
