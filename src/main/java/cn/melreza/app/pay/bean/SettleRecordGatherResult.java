/*
 * Holds aggregate settlement totals: the overall sum, the number of records, and the account, cash
 * and fund parts. Every value, the count included, is a string with plain accessors.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleRecordGatherResult implements Serializable {

    /**
     * sumMoney : 570.0
     * recordsNum : 1
     * accountMoney : 000
     * cashMoney : 0.0
     * fundMoney : 570.0
     */

    private String sumMoney;
    /**
     * The count is a string as well, so callers must parse it before any arithmetic.
     */
    private String recordsNum;
    /**
     * The sample above shows "000" here, so values are not normalised to one numeric format.
     */
    private String accountMoney;
    private String cashMoney;
    private String fundMoney;

    public String getAccountMoney() {
        return accountMoney;
    }

    public String getCashMoney() {
        return cashMoney;
    }

    public String getFundMoney() {
        return fundMoney;
    }

    public String getRecordsNum() {
        return recordsNum;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public void setAccountMoney(String accountMoney) {
        this.accountMoney = accountMoney;
    }

    public void setCashMoney(String cashMoney) {
        this.cashMoney = cashMoney;
    }

    public void setFundMoney(String fundMoney) {
        this.fundMoney = fundMoney;
    }

    public void setRecordsNum(String recordsNum) {
        this.recordsNum = recordsNum;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }
}
