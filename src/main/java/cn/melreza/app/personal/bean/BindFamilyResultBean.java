package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

/**
 * The outcome of binding or unbinding a family member.
 */
@Keep
public class BindFamilyResultBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
