/*
 * Holds an account's balance, ID card number and name, all as strings; the balance is kept as
 * text, so any arithmetic needs parsing by the caller.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

@Keep
public class InsuredAccountBean {
    /**
     * 余额
     */
    private String balance;
    /**
     * 身份证
     */
    private String idCardNo;
    /**
     * 姓名
     */
    private String name;

    public String getBalance() {
        return balance;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getName() {
        return name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
