/*
 * Holds the latest notice for the app: its text, clickability, display type, popup title, click
 * target and action, popup flag, user id, and whether it is a plain or image notice. The codes are
 * kept as strings, and the nested annotation types ClickType, Type and AnnoWay hold the string
 * constants for clikType, notcType and annoWay. The helper methods turn these codes into booleans
 * by calling equals on the constant, so a null code gives false instead of throwing an exception.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LatestNoticeBean  implements Serializable {


    private boolean lginFlag;

    /**
     * notcInfo : 提示信息
     */

    private String notcInfo;
    /**
     * 0：不可点击；1：可点击
     */
    private String clikStas;
    /**
     * 1：只显示一次；2：可显示多次；3：强退APP并给出提示，必须退出APP
     */
    @Type
    private String notcType;
    private long crterTime;

    public boolean isLginFlag() {
        return lginFlag;
    }

    public void setLginFlag(boolean lginFlag) {
        this.lginFlag = lginFlag;
    }


    public String getNotcInfo() {
        return notcInfo;
    }

    public void setNotcInfo(String notcInfo) {
        this.notcInfo = notcInfo;
    }

    public String getClikStas() {
        return clikStas;
    }

    public void setClikStas(String clikStas) {
        this.clikStas = clikStas;
    }

    public String getNotcType() {
        return notcType;
    }

    public void setNotcType(String notcType) {
        this.notcType = notcType;
    }

    public long getCrterTime() {
        return crterTime;
    }

    public void setCrterTime(long crterTime) {
        this.crterTime = crterTime;
    }

    private String popNotcTtl;
    private String clikUrl;
    private String clikCont;
    /**
     * 1：跳转至clikUrl
     * 2：不跳转，仅关闭弹窗
     * 3：强退APP并给出提示，必须退出APP
     */
    @ClickType
    private String clikType;
    private String notcId;
    /**
     * 是否弹窗：True：弹窗；False：不弹窗
     */
    private boolean popUpFlag;
    private String userId;
    /**
     * 1:普通公告；2：图片公告
     */
    @AnnoWay
    private String annoWay;

    public String getPopNotcTtl() {
        return popNotcTtl;
    }

    public void setPopNotcTtl(String popNotcTtl) {
        this.popNotcTtl = popNotcTtl;
    }

    public String getClikUrl() {
        return clikUrl;
    }

    public void setClikUrl(String clikUrl) {
        this.clikUrl = clikUrl;
    }

    public String getClikCont() {
        return clikCont;
    }

    public void setClikCont(String clikCont) {
        this.clikCont = clikCont;
    }

    @ClickType
    public String getClikType() {
        return clikType;
    }

    public void setClikType(@ClickType String clikType) {
        this.clikType = clikType;
    }

    public String getNotcId() {
        return notcId;
    }

    public void setNotcId(String notcId) {
        this.notcId = notcId;
    }

    public boolean isPopUpFlag() {
        return popUpFlag;
    }

    public void setPopUpFlag(boolean popUpFlag) {
        this.popUpFlag = popUpFlag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAnnoWay() {
        return annoWay;
    }

    public void setAnnoWay(String annoWay) {
        this.annoWay = annoWay;
    }

    /**
     * Compares with the literal "2", the same value as AnnoWay.IMAGE. For annoWay "1" or null the
     * result is false.
     */
    public boolean isImage() {
        return "2".equals(annoWay);
    }

    /**
     * Only notcType "1" gives true. "2", "3" or null give false, so an exit-app notice is never
     * treated as shown once.
     */
    public boolean isOnce() {
        return Type.ONCE.equals(notcType);
    }
    /**
     * True only for clikStas "1", the clickable code. "0" or null hide the button.
     */
    public boolean needShowClickButton(){
        return "1".equals(clikStas);
    }
    /**
     * These annotation types hold only constants. Applying them records the expected set of values
     * but does not restrict what a field can hold.
     */
    public @interface ClickType {
        String JUMP_URL = "1";
        String DISMISS = "2";
        String EXIT_APP = "3";
    }
    public @interface Type {
        String ONCE = "1";
        String MORE_THAN_ONCE = "2";
        String EXIT_APP = "3";
    }
    public @interface AnnoWay{
        String COMMON = "1";
        String IMAGE = "2";
    }
}
