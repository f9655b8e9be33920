package cn.melreza.app.pay.bean;

/**
 * The serial number of a card-binding SMS; the bind step sends it back with the code.
 */
public class BankSms {
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }
}
