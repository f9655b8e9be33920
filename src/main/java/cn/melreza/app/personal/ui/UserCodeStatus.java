package cn.melreza.app.personal.ui;

import androidx.annotation.Keep;

/**
 * The state of a shown code as the server reports it ("0" unused, "1" used, "2" expired).
 */
@Keep
public class UserCodeStatus {
    private String stas;

    public String getStas() {
        return stas;
    }
}
