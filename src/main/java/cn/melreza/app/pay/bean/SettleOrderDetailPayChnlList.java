/*
 * One payment-channel entry with four String values: payChnl, payChnlSeq, payChnlName and
 * payChnlIcon. SettleOrderDetailPro holds a list of these in payChnlList.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleOrderDetailPayChnlList implements Serializable {
    private String payChnl;

    public String getPayChnl() {
        return payChnl;
    }

    public void setPayChnl(String payChnl) {
        this.payChnl = payChnl;
    }

    public String getPayChnlSeq() {
        return payChnlSeq;
    }

    public void setPayChnlSeq(String payChnlSeq) {
        this.payChnlSeq = payChnlSeq;
    }

    public String getPayChnlName() {
        return payChnlName;
    }

    public void setPayChnlName(String payChnlName) {
        this.payChnlName = payChnlName;
    }

    public String getPayChnlIcon() {
        return payChnlIcon;
    }

    public void setPayChnlIcon(String payChnlIcon) {
        this.payChnlIcon = payChnlIcon;
    }

    /**
     * payChnlSeq is text, so any ordering by it compares characters: "10" sorts before "9".
     */
    private String payChnlSeq;
    private String payChnlName;
    private String payChnlIcon;
}
