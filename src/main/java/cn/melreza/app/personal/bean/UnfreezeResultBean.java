/*
 * Holds the id and URL of a certification step as strings. Both are null until set, and @Keep
 * protects their names from shrinking.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

@Keep
public class UnfreezeResultBean {

    /**
     * 认证id
     */
    private String certifyId;

    /**
     * 认证url
     */
    private String certifyUrl;

    public String getCertifyId() {
        return certifyId;
    }

    public String getCertifyUrl() {
        return certifyUrl;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public void setCertifyUrl(String certifyUrl) {
        this.certifyUrl = certifyUrl;
    }
}
