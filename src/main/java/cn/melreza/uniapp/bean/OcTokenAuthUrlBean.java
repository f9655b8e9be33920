/*
 * Holds a business number and a url as plain getter and setter pairs. Both stay null until set,
 * and nothing is validated.
 */
package cn.melreza.uniapp.bean;

import androidx.annotation.Keep;

@Keep
public class OcTokenAuthUrlBean {
    private String resBizNo;
    private String url;

    public String getResBizNo() {
        return resBizNo;
    }

    public void setResBizNo(String resBizNo) {
        this.resBizNo = resBizNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
