package cn.melreza.app.pay.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A bank card bound to the account: its id on the server, number, bank and card type (D debit,
 * C credit, A charge card).
 */
public class BankBean implements MultiItemEntity, Serializable {
    private String bankCardId;
    private String bankNo;
    private String bankName;
    private String bankCode;
    private String cardType;

    public String getBankCardId() {
        return bankCardId;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCardType() {
        return cardType;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
