/*
 * Wraps one string flag from a password check.
 */
package cn.melreza.app.bean;

import android.text.TextUtils;

public class PwdCheckResult {
    private String flag;

    public String getFlag() {
        return flag;
    }

    /**
     * True only for the exact string "1"; null or any other value gives false.
     */
    public boolean isOk(){
        return TextUtils.equals("1",flag);
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
