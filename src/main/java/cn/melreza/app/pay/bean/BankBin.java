package cn.melreza.app.pay.bean;

import java.io.Serializable;

/**
 * What a card number's BIN tells: the bank, the card type (D debit, C credit) and its name, and
 * the agent that binds such cards.
 */
public class BankBin implements Serializable {
    private String bankName;
    private String bankCode;
    private String cardType;
    private String cardTypeName;
    private String bindAgent;

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getBindAgent() {
        return bindAgent;
    }
}
