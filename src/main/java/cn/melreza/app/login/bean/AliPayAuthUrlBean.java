/*
 * Holds one Alipay authorization URL string; @Keep stops code shrinking from removing or renaming
 * the class.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;

@Keep
public class AliPayAuthUrlBean {
    private String alipayAuthUrl;

    public String getAlipayAuthUrl() {
        return alipayAuthUrl;
    }

    public void setAlipayAuthUrl(String alipayAuthUrl) {
        this.alipayAuthUrl = alipayAuthUrl;
    }
}
