/*
 * Holds a notice to show the user: two display flags, the notice text and title, and a URL to open
 * on click.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

@Keep
public class HurryNoticeBean {
    /**
     * 是否提示 1 提示 0 不提示
     */
    private boolean lginFlag;
    /**
     * 是否提示 1 提示 0 不提示
     */
    private boolean popUpFlag;
    /**
     * 文字信息描述
     */
    private String notcInfo;
    /**
     * 公告标题
     */
    private String popNotcTtl;
    /**
     * 跳转主页
     */
    private String clikUrl;

    public String getClikUrl() {
        return clikUrl;
    }

    public String getNotcInfo() {
        return notcInfo;
    }

    public String getPopNotcTtl() {
        return popNotcTtl;
    }

    /**
     * Both flags are booleans that default to false, which means no prompt until they are set.
     */
    public boolean isLginFlag() {
        return lginFlag;
    }

    public boolean isPopUpFlag() {
        return popUpFlag;
    }

    public void setClikUrl(String clikUrl) {
        this.clikUrl = clikUrl;
    }

    public void setLginFlag(boolean lginFlag) {
        this.lginFlag = lginFlag;
    }

    public void setNotcInfo(String notcInfo) {
        this.notcInfo = notcInfo;
    }

    public void setPopNotcTtl(String popNotcTtl) {
        this.popNotcTtl = popNotcTtl;
    }

    public void setPopUpFlag(boolean popUpFlag) {
        this.popUpFlag = popUpFlag;
    }
}
