package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

/**
 * The outcome of changing a family member's voucher password: code "0" changed, otherwise the
 * message says why not.
 */
@Keep
public class FamilyPwdResetResult {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
