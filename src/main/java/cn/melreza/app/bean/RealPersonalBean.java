/*
 * Carries the parameters that a face-authentication page needs as string fields with plain getters
 * and setters and no validation. It is Serializable, so the page can receive it as one object.
 * Every field, including flags, types and codes, is a String, so callers compare text values such
 * as "1" rather than numbers. ALIPAY_FACE_AUTH holds the exact string that useAlipayFaceAuth
 * carries when that mode is enabled, so callers can test for it with string equality.
 */
package cn.melreza.app.bean;

import java.io.Serializable;

/**
 * 人脸认证页面参数获取JavaBean
 */
public class RealPersonalBean implements Serializable {

    /** 支付宝刷脸（无往来帐认证） */
    public static final String ALIPAY_FACE_AUTH    = "1";

    private String authScence; // 认证场景 0：就诊认证人 1：缴费认证人
    private String authStas; // 认证状态
    private String authType; // 认证类型：0:激活认证;1:支付认证;2:解绑认证
    private String bindAuthCode; // 绑定认证编码，支付宝认证回调后会使用。
    private String bindBirthday; // 参保人出生日期
    private String bindIdNo; // 绑定时的证件号
    /**
     * The type codes have a leading zero, as in "01". Keeping them as String preserves that zero,
     * which a numeric type would drop.
     */
    private String bindIdType; // 绑定时证件类型01身份证/02军官证/03护照
    private String bindNtly; // 参保人民族编码
    private String bindRelation; // 申领人与参保人关系
    private String bindSexCode; // 参保人性别编码
    private String bindUserId; // 参保人用户id
    private String bindUserName; // 参保人姓名
    /**
     * The same field name, certifyId, is also carried by SendRegSmsBean.
     */
    private String certifyId; // 二维码认证编码
    private String insuOrg; // 参保人所属统筹区编码
    private String uploadType; // 用户影像上传类型 2：以人员id进行上传 3:以用户id进行上传
    /**
     * Test this field by string equality against ALIPAY_FACE_AUTH rather than parsing it, because
     * the off value is written as "-1".
     */
    private String useAlipayFaceAuth; // 使用支付宝刷脸（无往来帐认证）1：为启用，-1：为不启用，如果启用我们采用支付宝认证，认证成功后直接解绑

    /**
     * Getters return the stored reference unchanged, so a field that was never set comes back as
     * null.
     */
    public String getAuthScence() {
        return authScence;
    }

    public String getAuthStas() {
        return authStas;
    }

    public String getAuthType() {
        return authType;
    }

    public String getBindAuthCode() {
        return bindAuthCode;
    }

    public String getBindBirthday() {
        return bindBirthday;
    }

    public String getBindIdNo() {
        return bindIdNo;
    }

    public String getBindIdType() {
        return bindIdType;
    }

    public String getBindNtly() {
        return bindNtly;
    }

    public String getBindRelation() {
        return bindRelation;
    }

    public String getBindSexCode() {
        return bindSexCode;
    }

    public String getBindUserId() {
        return bindUserId;
    }

    public String getBindUserName() {
        return bindUserName;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public String getInsuOrg() {
        return insuOrg;
    }

    public String getUploadType() {
        return uploadType;
    }

    public String getUseAlipayFaceAuth() {
        return useAlipayFaceAuth;
    }

    /**
     * Setters store the value as given, with no trimming and no null check, so an empty string and
     * null stay distinct.
     */
    public void setAuthScence(String authScence) {
        this.authScence = authScence;
    }

    public void setAuthStas(String authStas) {
        this.authStas = authStas;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setBindAuthCode(String bindAuthCode) {
        this.bindAuthCode = bindAuthCode;
    }

    public void setBindBirthday(String bindBirthday) {
        this.bindBirthday = bindBirthday;
    }

    public void setBindIdNo(String bindIdNo) {
        this.bindIdNo = bindIdNo;
    }

    public void setBindIdType(String bindIdType) {
        this.bindIdType = bindIdType;
    }

    public void setBindNtly(String bindNtly) {
        this.bindNtly = bindNtly;
    }

    public void setBindRelation(String bindRelation) {
        this.bindRelation = bindRelation;
    }

    public void setBindSexCode(String bindSexCode) {
        this.bindSexCode = bindSexCode;
    }

    public void setBindUserId(String bindUserId) {
        this.bindUserId = bindUserId;
    }

    public void setBindUserName(String bindUserName) {
        this.bindUserName = bindUserName;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public void setInsuOrg(String insuOrg) {
        this.insuOrg = insuOrg;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setUseAlipayFaceAuth(String useAlipayFaceAuth) {
        this.useAlipayFaceAuth = useAlipayFaceAuth;
    }
}
