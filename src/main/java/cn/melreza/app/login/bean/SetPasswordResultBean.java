/*
 * Carries a single account string in acct; @Keep keeps shrinking tools from removing or renaming
 * it.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;

/**
 *   设置密码结果
 */

@Keep
public class SetPasswordResultBean {

    private String acct;

    public String getAcct() {
        return acct;
    }

    public void setAcct(String acct) {
        this.acct = acct;
    }

}
