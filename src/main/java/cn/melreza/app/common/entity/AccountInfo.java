/*
 * Holds a user's account, identity and certification data as a plain bean, marked @Keep so code
 * shrinking does not remove or rename it. Most fields are private and have a getter plus a setter
 * that returns this, so several values can be set in one chain. The setters for
 * registerCertOfflineYn, operatorUrl, isOperator, certName, ntly and pwdAvoid return void and so
 * end a chain. Code fields are read through helpers such as isFaceAuth and isOpenSecret, which
 * compare them with constants in the nested annotation types. Every setter only stores its value,
 * and no field is checked against another.
 */
package cn.melreza.app.common.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.melreza.app.bean.IdType;

/**
 * 用户信息
 */
@Keep
public class AccountInfo {

    private String psnId;
    /**
     * icon, account, accountId and nickname are public, so callers can read or write them directly
     * as well as through the accessors.
     */
    public String icon;//用户头像url
    public String account;

    public String accountId;
    /**
     * 0：未认证
     * 1：人脸认证
     * 2：实名认证
     */
    @CrtfState
    private String crtfState;
    /**
     * 身份证号脱敏的身份证号userInfo 计息
     */
    private String desenCertNo;
    /**
     * 身份证号
     */
    private String certNo;
    /**
     * 用户真实姓名
     */
    private String certName;
    /**
     * 用户真实姓名userInfo 计息
     */
    private String desenName;
    /**
     * 用户手机号
     */
    private String mobile;

    private String name;

    @IdType
    private String certType;

    private String ecMob;

    /**
     * No helper reads this field, so callers test it with TextUtils.equals against UactStas.Normal
     * or UactStas.Freezen.
     */
    @UactStas
    private String uactStas;
    /**
     * 第三方密码标识：0-否；1-是
     */
    private String pwdAvoid;

    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 国籍
     */
    private String naty;
    /**
     * 籍贯
     */
    private String ntly;
    /**
     * 性别
     */
    @Gend
    private String gend;
    /**
     * 住址
     */
    private String resdAddr;
    /**
     * 出生日期
     */
    private String brdy;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 注册渠道
     */
    private String regChnl;
    /**
     * 手机号码
     */
    private String desenMmobile;

    /**
     * 是否是线下认证用户
     */
    private boolean registerCertOfflineYn;

    /**
     * Defaults to false until set, and is stored separately from crtfState and cretAuth.
     */
    public boolean isRegisterCertOfflineYn() {
        return registerCertOfflineYn;
    }

    public void setRegisterCertOfflineYn(boolean registerCertOfflineYn) {
        this.registerCertOfflineYn = registerCertOfflineYn;
    }

    /**
     * 是否已实名认证
     */
    private boolean cretAuth;

    /**
     * This flag is independent of crtfState: setting one never updates the other, so isCretAuth()
     * can be true while crtfState is "0".
     */
    public boolean isCretAuth() {
        return cretAuth;
    }

    public AccountInfo setCretAuth(boolean cretAuth) {
        this.cretAuth = cretAuth;
        return this;
    }

    /**
     * 是否线上运维用户
     */
    private boolean isOperator;

    private String operatorUrl;

    private String authCode;

    private String roleId;

    public String getPsnId() {
        return psnId;
    }

    public AccountInfo setPsnId(String psnId) {
        this.psnId = psnId;
        return this;
    }

    public String getAuthCode() {
        return authCode;
    }

    public AccountInfo setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public AccountInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getOperatorUrl() {
        return operatorUrl;
    }

    public void setOperatorUrl(String operatorUrl) {
        this.operatorUrl = operatorUrl;
    }

    public boolean isOperator() {
        return isOperator;
    }

    public void setOperator(boolean operator) {
        isOperator = operator;
    }

    public String getUactStas() {
        return uactStas;
    }

    public AccountInfo setUactStas(String uactStas) {
        this.uactStas = uactStas;
        return this;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getNtly() {
        return ntly;
    }

    public void setNtly(String ntly) {
        this.ntly = ntly;
    }

    public String getPwdAvoid() {
        return pwdAvoid;
    }

    public void setPwdAvoid(String pwdAvoid) {
        this.pwdAvoid = pwdAvoid;
    }

    /**
     * True only when pwdAvoid is exactly "1", the PwdAvoicState.Secret value. TextUtils.equals
     * accepts null, so null, "0" or " 1" all give false without throwing.
     */
    public boolean isOpenSecret() {
        return TextUtils.equals("1", pwdAvoid);
    }

    public String getDesenName() {
        return desenName;
    }

    public AccountInfo setDesenName(String desenName) {
        this.desenName = desenName;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public AccountInfo setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getDesenCertNo() {
        return desenCertNo;
    }

    public AccountInfo setDesenCertNo(String desenCertNo) {
        this.desenCertNo = desenCertNo;
        return this;
    }

    public String getResdAddr() {
        return resdAddr;
    }

    public AccountInfo setResdAddr(String resdAddr) {
        this.resdAddr = resdAddr;
        return this;
    }

    public String getBrdy() {
        return brdy;
    }

    public AccountInfo setBrdy(String brdy) {
        this.brdy = brdy;
        return this;
    }

    public String getGend() {
        return gend;
    }

    public AccountInfo setGend(String gend) {
        this.gend = gend;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public AccountInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getNaty() {
        return naty;
    }

    public AccountInfo setNaty(String naty) {
        this.naty = naty;
        return this;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getAccountId() {
        return accountId;
    }

    public AccountInfo setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public AccountInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public AccountInfo setCertNo(String certNo) {
        this.certNo = certNo;
        return this;
    }

    public AccountInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public AccountInfo setCertType(@IdType String certType) {
        this.certType = certType;
        return this;
    }

    public AccountInfo setName(String name) {
        this.name = name;
        return this;
    }

    public AccountInfo setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getMobile() {
        return mobile;
    }

    @IdType
    public String getCertType() {
        return certType;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }


    /**
     * 人脸识别是否已经认证
     */
    public boolean isFaceAuth() {
        // TextUtils.equals accepts null, so a null crtfState, or an unknown code such as "3",
        // makes this check, isRealNameAuth and isNotAuth all return false.
        return TextUtils.equals(crtfState, CrtfState.FaceAuth);
    }

    /**
     * 实名认证
     */
    public boolean isRealNameAuth() {
        return TextUtils.equals(crtfState, CrtfState.RealNameAuth);
    }

    /**
     * 是否未认证
     */
    public boolean isNotAuth() {
        // This is not the negation of the other two checks: it is true only for exactly "0", so
        // null or an unknown code counts as neither certified nor uncertified.
        return TextUtils.equals(crtfState, CrtfState.NotAuth);
    }

    public String getCrtfState() {
        return crtfState;
    }

    public AccountInfo setCrtfState(String crtfState) {
        this.crtfState = crtfState;
        return this;
    }

    public String getDesenMmobile() {
        return desenMmobile;
    }

    public AccountInfo setDesenMmobile(String desenMmobile) {
        this.desenMmobile = desenMmobile;
        return this;
    }

    public String getEcMob() {
        return ecMob;
    }

    public AccountInfo setEcMob(String ecMob) {
        this.ecMob = ecMob;
        return this;
    }

    public String getRegChnl() {
        return regChnl;
    }

    public AccountInfo setRegChnl(String regChnl) {
        this.regChnl = regChnl;
        return this;
    }

    /**
     * These nested annotation types declare no elements and serve only as holders for constants;
     * the field annotations point readers at the allowed values.
     */
    public @interface PwdAvoicState {
        /**
         * 免密。忘记密码的时候，需要调用验证码接口和更新密码接口，而免密用户不需要调用
         **/
        public static final String Secret = "1";
        /**
         * 非免密。忘记密码的时候，需要调用验证码接口和更新密码接口，而免密用户不需要调用
         **/
        public static final String UnSecret = "0";
    }

    /**
     * A gend of null or any other string matches neither MAN nor WOMAN, and no helper here maps it
     * to a value.
     */
    public @interface Gend {

        /**
         * 男
         **/
        public static final String MAN = "1";
        /**
         * 女
         **/
        public static final String WOMAN = "2";

    }

    /**
     * isNotAuth, isFaceAuth and isRealNameAuth each match exactly one of these three codes.
     */
    public @interface CrtfState {

        /**
         * 未认证
         **/
        public static final String NotAuth = "0";
        /**
         * 人脸识别认证
         **/
        public static final String FaceAuth = "1";
        /**
         * 实名认证
         **/
        public static final String RealNameAuth = "2";
    }

    public @interface UactStas {

        //启用
        public static final String Normal = "1";
        //冻结
        public static final String Freezen = "2";
    }
}
