/*
 * Holds one birth-registration record as plain fields with getters and setters. It is
 * Serializable, so the whole record can be passed between Android components as one object. Three
 * helpers compare string codes instead of exposing raw values: effective() checks isEffective, and
 * isBoy() and isGirl() check babySexCode. Each uses TextUtils.equals, so a null code gives false
 * rather than throwing. The nested Sex and Effective annotation types gather the same code strings
 * as named constants.
 */
package cn.melreza.app.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 查询生育信息JavaBean
 */

@Keep
public class QueryBirthInfoBean implements Serializable {

    private String psnId;       // 人员编号

    private String momName;     // 生母姓名

    private String momIdCode;   // 生母身份证号码

    private String dadName;     // 配偶姓名

    private String dadIdCode;   // 配偶身份证号码

    private String babyName;    // 婴儿姓名

    private String babySexCode; // 婴儿性别编码

    private String babySex;     // 婴儿性别

    /**
     * Time values here are stored as long numbers, and no conversion or formatting happens in this
     * class.
     */
    private long birthTime;    // 生育时间

    private String birthArea;   // 生育地点

    private String birthCode;   // 备案编号

    @Effective
    private String isEffective; // 是否为有效期内备案数据【1：是】【0：不是】

    private long failureTime;  // 失效时间

    private long effectYearLenth; // 有效期（年）


    // 是否为离线信息
    private boolean offlineFlag;


    public boolean effective() {
        // The match is exact: "1" gives true, while "0", " 1", "01" or null all give false.
        return TextUtils.equals("1", isEffective);
    }

    public String getBabyName() {
        return babyName;
    }

    public String getBabySex() {
        return babySex;
    }

    public String getBabySexCode() {
        return babySexCode;
    }

    public String getBirthArea() {
        return birthArea;
    }

    public String getBirthCode() {
        return birthCode;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public String getDadIdCode() {
        return dadIdCode;
    }

    public String getDadName() {
        return dadName;
    }

    public long getEffectYearLenth() {
        return effectYearLenth;
    }

    public long getFailureTime() {
        return failureTime;
    }

    public String getIsEffective() {
        return isEffective;
    }

    public String getMomIdCode() {
        return momIdCode;
    }

    public String getMomName() {
        return momName;
    }

    public String getPsnId() {
        return psnId;
    }

    public boolean isBoy() {
        // Because both checks are exact matches, a null or unknown babySexCode makes isBoy() and
        // isGirl() both false. Callers can see that third, unset case.
        return TextUtils.equals("1", babySexCode);
    }

    public boolean isGirl() {
        return TextUtils.equals("2", babySexCode);
    }

    public boolean isOfflineFlag() {
        return offlineFlag;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public void setBabySexCode(String babySexCode) {
        this.babySexCode = babySexCode;
    }

    public void setBirthArea(String birthArea) {
        this.birthArea = birthArea;
    }

    public void setBirthCode(String birthCode) {
        this.birthCode = birthCode;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    public void setDadIdCode(String dadIdCode) {
        this.dadIdCode = dadIdCode;
    }

    public void setDadName(String dadName) {
        this.dadName = dadName;
    }

    public void setEffectYearLenth(long effectYearLenth) {
        this.effectYearLenth = effectYearLenth;
    }

    public void setFailureTime(long failureTime) {
        this.failureTime = failureTime;
    }

    public void setIsEffective(String isEffective) {
        this.isEffective = isEffective;
    }

    public void setMomIdCode(String momIdCode) {
        this.momIdCode = momIdCode;
    }

    public void setMomName(String momName) {
        this.momName = momName;
    }

    public void setOfflineFlag(boolean offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    public void setPsnId(String psnId) {
        this.psnId = psnId;
    }

    /**
     * 婴儿性别编码
     */
    public @interface Sex {
        /**
         * These literals are the same ones compared in isBoy() and isGirl(). Changing one place
         * without the other makes the helpers disagree with the constants.
         */
        String Boy = "1";
        String Girl = "2";
    }

    public @interface Effective {
        /**
         * YES is the same literal that effective() compares against.
         */
        String YES = "1";
        String No = "0";
    }
}
