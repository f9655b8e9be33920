package cn.melreza.app.pay.bean;

/**
 * The own-pay sub-order of a bill (ownpaySn) and the settlement it belongs to (setlSn).
 */
public class PrePayPro {
    private String ownpaySn;
    private String setlSn;

    public String getOwnpaySn() {
        return ownpaySn;
    }

    public String getSetlSn() {
        return setlSn;
    }
}
