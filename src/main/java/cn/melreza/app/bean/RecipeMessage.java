/*
 * Groups the details of one prescription as plain string fields with getters and setters: card,
 * hospital, patient identity, time, requesting doctor and department, and a url. There is no logic
 * beyond storing and returning values.
 */
package cn.melreza.app.bean;

public class RecipeMessage {

    private String cardNo;
    /**
     * cardType sits beside cardNo; reading the number correctly depends on the type, and this
     * class does not check either value.
     */
    private String cardType;
    private String hospName;
    private String hospId;
    private String idNo;
    private String idName;
    /**
     * recipeTime is a String, so no date parsing or ordering happens here; any formatting or
     * comparison is left to the caller.
     */
    private String recipeTime;
    private String applyDoctorName;
    private String applyDepaName;
    /**
     * The url is stored as given, with no validation or encoding.
     */
    private String url;

    public String getApplyDepaName() {
        return applyDepaName;
    }

    public String getApplyDoctorName() {
        return applyDoctorName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getHospId() {
        return hospId;
    }

    public String getHospName() {
        return hospName;
    }

    public String getIdName() {
        return idName;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getRecipeTime() {
        return recipeTime;
    }

    public String getUrl() {
        return url;
    }

    public void setApplyDepaName(String applyDepaName) {
        this.applyDepaName = applyDepaName;
    }

    public void setApplyDoctorName(String applyDoctorName) {
        this.applyDoctorName = applyDoctorName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setRecipeTime(String recipeTime) {
        this.recipeTime = recipeTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
