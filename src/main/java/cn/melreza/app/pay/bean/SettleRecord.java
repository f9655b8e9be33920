/*
 * Holds one row of a settlement-record list: payment order id, times, total amount, department,
 * doctor, institution name and code, user name and order type. It implements MultiItemEntity so it
 * can feed a multi-type adapter from the BaseRecyclerViewAdapterHelper library, and Serializable
 * so a row can travel in an Intent extra.
 */
package cn.melreza.app.pay.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SettleRecord implements MultiItemEntity, Serializable {
    private String payOrdId;//支付订单号
    private String traceTime;//时间
    /**
     * A double here, while the detail bean keeps the same total as a String; a record whose total
     * was never set reports 0.0.
     */
    private double feeSumamt;//总金额
    private String rgstDeptName;//就诊科室
    private String drName;//医生
    private String orgName;//医保医疗机构名称
    private String orgCodg;//医保医疗机构编码
    private String recipeTime;//开方时间
    private String userName;//用户姓名
    private String otpType;//订单类型
    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    public String getOrgCodg() {
        return orgCodg;
    }

    public void setOrgCodg(String orgCodg) {
        this.orgCodg = orgCodg;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPayOrdId() {
        return payOrdId;
    }

    public void setPayOrdId(String payOrdId) {
        this.payOrdId = payOrdId;
    }

    public String getRecipeTime() {
        return recipeTime;
    }

    public void setRecipeTime(String recipeTime) {
        this.recipeTime = recipeTime;
    }

    public String getRgstDeptName() {
        return rgstDeptName;
    }

    public void setRgstDeptName(String rgstDeptName) {
        this.rgstDeptName = rgstDeptName;
    }

    public String getTraceTime() {
        return traceTime;
    }

    public void setTraceTime(String traceTime) {
        this.traceTime = traceTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getFeeSumamt() {
        return feeSumamt;
    }

    public void setFeeSumamt(double feeSumamt) {
        this.feeSumamt = feeSumamt;
    }

    public String getOtpType() {
        return otpType;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    /**
     * Returns 0 for every record, so a multi-type adapter renders all rows with the layout
     * registered for type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
