package cn.melreza.app.evoucher.bean;

/**
 * Result of setting a new voucher password: code "0" when it was changed, else the reason.
 */
public class PwdChangeResult {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
