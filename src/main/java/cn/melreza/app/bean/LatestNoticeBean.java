/*
 * Carries one notice record and answers three yes/no questions about it by comparing its string
 * codes in isImage, isOnce and needShowClickButton. The nested annotation types hold the code
 * values for three of the fields. They declare no retention or value restriction, so they document
 * the expected codes, but nothing checks what a setter receives.
 */
package cn.melreza.app.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops shrinking tools from removing or renaming this class, so field names stay as declared
 * for any reflection-based conversion.
 */
@Keep
public class LatestNoticeBean implements Serializable {

    private String notcId;
    @Type
    private String notcType;
    private String notcInfo;
    private long crterTime;
    private boolean popUpFlag;
    private boolean lginFlag;
    private String clikStas;
    private String popNotcTtl;
    @ClickType
    private String clikType;
    private String clikCont;
    private String clikUrl;
    @AnnoWay
    private String annoWay;

    public String getAnnoWay() {
        return annoWay;
    }

    public String getClikCont() {
        return clikCont;
    }

    public String getClikStas() {
        return clikStas;
    }

    @ClickType
    public String getClikType() {
        return clikType;
    }

    public String getClikUrl() {
        return clikUrl;
    }

    public long getCrterTime() {
        return crterTime;
    }

    public String getNotcId() {
        return notcId;
    }

    public String getNotcInfo() {
        return notcInfo;
    }

    public String getNotcType() {
        return notcType;
    }

    public String getPopNotcTtl() {
        return popNotcTtl;
    }

    /**
     * TextUtils.equals accepts null, so an unset annoWay gives false; only the exact string "2",
     * AnnoWay.IMAGE, gives true.
     */
    public boolean isImage() {
        return TextUtils.equals("2", annoWay);
    }

    public boolean isLginFlag() {
        return lginFlag;
    }

    /**
     * True only for "1", Type.ONCE; "2", "3" or null all give false.
     */
    public boolean isOnce() {
        return TextUtils.equals("1", notcType);
    }

    public boolean isPopUpFlag() {
        return popUpFlag;
    }

    /**
     * Matches clikStas against the literal "1"; no constant type covers this field.
     */
    public boolean needShowClickButton() {
        return TextUtils.equals("1", clikStas);
    }

    public void setAnnoWay(String annoWay) {
        this.annoWay = annoWay;
    }

    public void setClikCont(String clikCont) {
        this.clikCont = clikCont;
    }

    public void setClikStas(String clikStas) {
        this.clikStas = clikStas;
    }

    public void setClikType(@ClickType String clikType) {
        this.clikType = clikType;
    }

    public void setClikUrl(String clikUrl) {
        this.clikUrl = clikUrl;
    }

    public void setCrterTime(long crterTime) {
        this.crterTime = crterTime;
    }

    public void setLginFlag(boolean lginFlag) {
        this.lginFlag = lginFlag;
    }

    public void setNotcId(String notcId) {
        this.notcId = notcId;
    }

    public void setNotcInfo(String notcInfo) {
        this.notcInfo = notcInfo;
    }

    public void setNotcType(String notcType) {
        this.notcType = notcType;
    }

    public void setPopNotcTtl(String popNotcTtl) {
        this.popNotcTtl = popNotcTtl;
    }

    public void setPopUpFlag(boolean popUpFlag) {
        this.popUpFlag = popUpFlag;
    }

    public @interface ClickType {

        String JUMP_URL = "1";
        String DISMISS = "2";
        String EXIT_APP = "3";
    }

    public @interface Type {

        String ONCE = "1";
        String MORE_THAN_ONCE = "2";
        /**
         * Shares the value "3" with ClickType.EXIT_APP, but the two belong to different fields, so
         * compare each field only against its own annotation's constants.
         */
        String EXIT_APP = "3";
    }

    public @interface AnnoWay {

        String COMMON = "1";
        String IMAGE = "2";
    }
}
