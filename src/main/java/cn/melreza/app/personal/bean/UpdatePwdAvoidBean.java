/*
 * Wraps a single flag stored as a String rather than a boolean; it is null until set.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

@Keep
public class UpdatePwdAvoidBean {
    /**
     * 是否免密
     */
    private String pwdAvoid;

    public String getPwdAvoid() {
        return pwdAvoid;
    }

    public void setPwdAvoid(String pwdAvoid) {
        this.pwdAvoid = pwdAvoid;
    }
}
