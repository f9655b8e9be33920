/*
 * Holds a user's session data: the access, refresh and secure tokens, an expiry value, setup
 * flags, and nested account and personal info objects. The nested objects start as empty instances
 * rather than null.
 */
package cn.melreza.app.common.entity;

import androidx.annotation.Keep;

/**
 * 用户数据entity
 */
@Keep
public class UserData {

    public long expiresIn;

    /**
     * 账户信息
     */
    public AccountInfo accountInfo = new AccountInfo();

    /**
     * 个人信息
     */
    public PersonalInfo personalInfo = new PersonalInfo();

    /**
     * 1: 需要首次设置登录密码
     */
    public int needFirstSetPwd;

    /**
     * 登录的安全令牌
     */
    public String secureToken;

    /**
     * 令牌
     */
    public String token;

    /**
     * 刷新token
     */
    public String refreshToken;

    /**
     * Starts as null, which matches neither CertDateFlag value.
     */
    @CertDateFlag
    public String certDateFlag;

    /**
     * Defaults to 0, which is PwdFlag.COMPLETED, so an unset value means no setup step is pending.
     */
    @PwdFlag
    public int pwdFlag;

    public @interface CertDateFlag {
        /**
         * 已设置证件有效期
         **/
        public static final String SETTED = "0";
        /**
         * 未设置证件有效期
         **/
        public static final String Not_SETTED = "1";
    }

    public @interface PwdFlag {
        /**
         * 完成
         */
        public static final int COMPLETED = 0;

        /**
         * 设置登录密码
         */
        public static final int SET_PWD = 1;

        /**
         * 设置登录密码和绑定手机号
         */
        public static final int SET_PWD_ND_PHONE = 2;

        /**
         * 绑定手机号码
         */
        public static final int SET_PHONE = 3;

    }

}
