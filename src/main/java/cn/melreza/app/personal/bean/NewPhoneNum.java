/*
 * Holds an account value with its access token, both public strings.
 */
package cn.melreza.app.personal.bean;

/**
 * 新的手机号
 */
public class NewPhoneNum {
    /**
     * 账户
     */
    public String acct;

    public String accessToken;

}
