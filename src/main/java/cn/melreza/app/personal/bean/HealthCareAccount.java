/*
 * Insurance account data: personal number, account type, two balances and three URLs, all held as
 * strings. Amounts are not parsed here, so their format is whatever was stored.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

@Keep
public class HealthCareAccount {

    /**
     * 个人编号
     */
    public String insureAddr;
    /**
     * 个人账户类型
     */
    public String cardType;
    /**
     * 拓展余额
     */
    public String balance;
    /**
     * 结余金额
     */
    public String healthBalance;

    /**
     * Three plain link strings; nothing in this class reads or checks them.
     */
    public String insureUrl;
    public String feeUrl;
    public String consumptionUrl;

    /**
     * Each field is printed inside quotes, so a null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "HealthCareAccount{" +
                "insureAddr='" + insureAddr + '\'' +
                ", cardType='" + cardType + '\'' +
                ", balance='" + balance + '\'' +
                ", healthBalance='" + healthBalance + '\'' +
                ", insureUrl='" + insureUrl + '\'' +
                ", feeUrl='" + feeUrl + '\'' +
                ", consumptionUrl='" + consumptionUrl + '\'' +
                '}';
    }
}
