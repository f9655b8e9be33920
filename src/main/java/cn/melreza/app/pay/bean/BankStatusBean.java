/*
 * Holds a bound bank card's number, retry address, status and failure message as plain strings,
 * with accessors that do no checking.
 */
package cn.melreza.app.pay.bean;

public class BankStatusBean {
    /**
     * 绑定卡卡号
     */
    private String bankCardNo;
    /**
     * 银行卡绑定重试地址
     */
    private String bankCardRetryUrl;
    /**
     * 绑定状态
     */
    private String bankCardStas;
    /**
     * 失败原因
     */
    private String bankCardStasMsg;

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankCardRetryUrl() {
        return bankCardRetryUrl;
    }

    /**
     * The status is a raw string; nothing here limits it to known values.
     */
    public String getBankCardStas() {
        return bankCardStas;
    }

    public String getBankCardStasMsg() {
        return bankCardStasMsg;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankCardRetryUrl(String bankCardRetryUrl) {
        this.bankCardRetryUrl = bankCardRetryUrl;
    }

    public void setBankCardStas(String bankCardStas) {
        this.bankCardStas = bankCardStas;
    }

    public void setBankCardStasMsg(String bankCardStasMsg) {
        this.bankCardStasMsg = bankCardStasMsg;
    }
}
