/*
 * Holds a bank card scan result, with card number, issuer and type, as plain strings. It is
 * Serializable and can join multi-item adapters as type 0.
 */
package cn.melreza.app.pay.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

// 银行卡扫描识别结果
public class BankOcrBean implements Serializable, MultiItemEntity {

    private String card_number;
    private String issuer;
    private String type;

    public String getCard_number() {
        return card_number;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getType() {
        return type;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
