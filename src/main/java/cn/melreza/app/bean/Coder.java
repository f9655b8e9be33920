/*
 * Keep-annotated bean with a link string and a linkNo string, exposed through plain getters and
 * setters; @Keep stops code shrinking from removing it.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

@Keep
public class Coder {
    private String link;
    private String linkNo;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkNo() {
        return linkNo;
    }

    public void setLinkNo(String linkNo) {
        this.linkNo = linkNo;
    }
}
