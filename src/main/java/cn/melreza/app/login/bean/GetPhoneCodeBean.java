/*
 * Holds a boolean result and an error description; both setters return this so calls can be
 * chained.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;

@Keep
public class GetPhoneCodeBean {
    /**
     * A primitive field, so it reads false when never set.
     */
    private boolean data;

    private String errorDesc;

    public boolean getData() {
        return data;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public GetPhoneCodeBean setData(boolean data) {
        this.data = data;
        return this;
    }

    public GetPhoneCodeBean setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
        return this;
    }
}
