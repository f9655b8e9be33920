package cn.melreza.app.pay.bean;

/**
 * The id of a newly bound card.
 */
public class BankBindResult {
    private String bankId;

    public String getBankId() {
        return bankId;
    }
}
